/*
 * A background thread takes commands from an unbounded blocking queue and routes them by name to a
 * listener. Transform commands become ImageActions, drawing commands become Transactions, and
 * Clear and Open drop pending commands before they notify. Producers call enqueue from any thread,
 * and run loops with a 20 ms pause after each command. release sets the flag, interrupts the
 * blocked take, and drops the listener and the queue. Listener callbacks run on this worker
 * thread, so receivers must move UI work to their own thread.
 */
package com.galmenix.android.sdk.module.rts;

import com.galmenix.android.sdk.module.rts.command.Command;
import com.galmenix.android.sdk.module.rts.doodle.Transaction;
import com.galmenix.android.sdk.module.rts.widget.action.ImageAction;
import com.galmenix.android.sdk.module.rts.widget.action.ImageActionFactory;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class RTSWorker extends Thread {

    private LinkedBlockingQueue<Command> commandQueue;
    private OnWorkListener workListener;
    private volatile boolean released;

    interface OnWorkListener {
        void onDoodle(Transaction tr);
        void onImageAction(ImageAction action);
        void clear();
        void open(List<String> params);
    }

    RTSWorker(OnWorkListener workListener) {
        commandQueue = new LinkedBlockingQueue<>();
        this.workListener = workListener;
    }

    void enqueue(Command command) {
        try {
            // The queue is unbounded, so offer does not block. A null command makes offer throw
            // NullPointerException, which is caught and logged here.
            commandQueue.offer(command);
        } catch (Exception e) {
            Logger.a("put queue exception:" + e.getMessage());
        }
    }

    @Override
    public void run() {
        // released is checked between commands; release interrupts the take() that blocks
        // meanwhile, so an idle worker ends too.
        while (!released) {
            try {
                processNextCommand();
                // An interrupt during this sleep throws InterruptedException, which is caught
                // below, and then the loop checks released again.
                Thread.sleep(20);
            } catch (Exception e) {
                Logger.a("run error");
            }
        }
    }

    private void processNextCommand() {
        try {
            // take blocks until a command arrives. An interrupt makes it throw, and the catch
            // below logs this and returns control to run.
            Command command = commandQueue.take();
            if(null == command) {
                return;
            }

            // Names are matched case-sensitively, and unknown names are dropped. A null name makes
            // the switch throw, which is caught and logged.
            switch (command.command) {
                case "Rotate":
                case "Zoom":
                case "Move":
                    dispatchImageAction(command);
                    break;
                case "Curve":
                case "Start":
                case "End":
                    dispatchDoodle(command);
                    break;
                case "Clear":
                    // Commands queued behind this one are discarded before the listener acts, so
                    // older drawing data is not replayed onto the cleared or newly opened image.
                    clearQueue();
                    if(null != workListener) {
                        workListener.clear();
                    }
                    break;
                case "Open":
                    clearQueue();
                    if(null != workListener) {
                        workListener.open(command.param);
                    }
                    break;
                default:break;
            }

        } catch (Exception e) {
            Logger.a("continueProcess error");
        }
    }

    void release() {
        Logger.a("RTSWorker:release");
        released = true;
        // The interrupt wakes a blocked take or sleep, so run sees released without waiting for
        // another command.
        interrupt();
        clearListener();
        clearQueue();
    }

    private synchronized void clearListener() {
        workListener = null;
    }

    private synchronized void clearQueue() {
        try {
            commandQueue.clear();
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    private void dispatchDoodle(Command command) {
        try {
            Transaction transaction = Transaction.unpack(command);
            // A command that cannot be unpacked, or arrives after release has cleared the
            // listener, is dropped silently.
            if(transaction == null
                    || workListener == null) {
                return;
            }
            workListener.onDoodle(transaction);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    private void dispatchImageAction(Command command) {
        try {
            ImageAction action = ImageActionFactory.create(command);
            if(action == null
                    || workListener == null) {
                return;
            }
            workListener.onImageAction(action);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }
}
