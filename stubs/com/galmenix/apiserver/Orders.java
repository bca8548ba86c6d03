// Part of the stand-in for the SDK's HTTP API server: call orders and the doctors who take them.
package com.galmenix.apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Doctors on duty and the orders of calls: created for a member, given a free doctor (or queued),
 * accepted, finished (with the call's length) or cancelled; a change of doctor and the QR upload
 * code are asked per order.
 */
public final class Orders {

    public static final class Doctor {
        public final String name;
        public final String photourl;
        public final String license;
        public final String serviceTypeStatus;
        public final Map<String, Long> login = new LinkedHashMap<>();
        transient boolean busy;

        Doctor(long uuid, String name, String serviceTypeStatus) {
            this.name = name;
            this.photourl = null;
            this.license = "license-" + uuid;
            this.serviceTypeStatus = serviceTypeStatus;
            login.put("uuid", uuid);
        }

        long uuid() {
            return login.get("uuid");
        }
    }

    public static final class Order {
        public final String orderId;
        public final long memberUuid;
        public Doctor doctor;
        public String status;
        public final List<String> statusHistory = new ArrayList<>();
        public int doctorChanges;
        /** The call's length in seconds, as its end reported it. */
        public long videoTime;
        /** Who invites others into a multi-party call of this order (name, photourl). */
        public Map<String, String> callUser;

        Order(String orderId, long memberUuid) {
            this.orderId = orderId;
            this.memberUuid = memberUuid;
        }

        void setStatus(String status) {
            this.status = status;
            statusHistory.add(status);
        }
    }

    private final Map<Long, Doctor> doctors = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    /** Puts a doctor on duty; "zhuanke" ones are experts. */
    public synchronized void addDoctor(long uuid, String name, String serviceTypeStatus) {
        doctors.put(uuid, new Doctor(uuid, name, serviceTypeStatus));
    }

    /** Opens an order for a doctor's call to a member, as the doctor's side does. */
    public synchronized Order openForDoctor(long doctorUuid, long memberUuid) {
        Order order = newOrder(memberUuid);
        order.doctor = doctors.get(doctorUuid);
        if (order.doctor != null) order.doctor.busy = true;
        order.setStatus("calling");
        return order;
    }

    /** Opens an order whose member invites others into the call with the doctor (multi-party). */
    public synchronized Order openMulti(long doctorUuid, long memberUuid, String memberName) {
        Order order = openForDoctor(doctorUuid, memberUuid);
        order.callUser = new LinkedHashMap<>();
        order.callUser.put("name", memberName);
        order.callUser.put("photourl", null);
        return order;
    }

    /** Cancels the order from the caller's side, as its hang-up before an answer does. */
    public synchronized void cancel(String orderId) {
        Order order = orders.get(orderId);
        order.setStatus("cancel:call_cancel");
        release(order);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    private Order newOrder(long memberUuid) {
        Order order = new Order("order-" + (orders.size() + 1), memberUuid);
        orders.put(order.orderId, order);
        return order;
    }

    private Doctor freeDoctor(Doctor except) {
        for (Doctor doctor : doctors.values()) {
            if (!doctor.busy && doctor != except) return doctor;
        }
        return null;
    }

    private Order require(ApiCall call) throws ApiError {
        Order order = orders.get(call.require("orderId"));
        if (order == null) throw new ApiError(404, "no such order");
        return order;
    }

    private static Map<String, Object> orderData(Order order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", order.orderId);
        data.put("status", order.status);
        data.put("doctor", order.doctor);
        return data;
    }

    private void release(Order order) {
        if (order.doctor != null) order.doctor.busy = false;
    }

    /** /order/call: uuid of the member; a free doctor takes the order, else it waits in line. */
    synchronized Object call(ApiCall call) throws ApiError {
        long uuid;
        try {
            uuid = Long.parseLong(call.require("uuid"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad uuid");
        }
        Order order = newOrder(uuid);
        order.doctor = freeDoctor(null);
        if (order.doctor != null) {
            order.doctor.busy = true;
            order.setStatus("calling");
        } else {
            order.setStatus("lineup");
        }
        return orderData(order);
    }

    /** /order/updateOrderStatus: orderId, status accept or finish; a finish answers the rating. */
    synchronized Object updateStatus(ApiCall call) throws ApiError {
        Order order = require(call);
        String status = call.require("status");
        if (!status.equals("accept") && !status.equals("finish")) throw new ApiError(400, "bad status");
        if (order.status.startsWith("cancel") || order.status.equals("finish")) {
            throw new ApiError(409, "order is closed");
        }
        order.setStatus(status);
        if (!status.equals("finish")) return null;
        release(order);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", "q-" + order.orderId);
        question.put("content", "医生" + (order.doctor == null ? "" : order.doctor.name) + "是否解决了您的问题？");
        question.put("answerOne", "已解决");
        question.put("answerTwo", "未解决");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderId", order.orderId);
        result.put("question", question);
        return result;
    }

    /**
     * /order/interruptHis: orderId, videoTime (seconds); the call ended: the order is finished,
     * its doctor free again, and the answer is the rating question.
     */
    synchronized Object interrupt(ApiCall call) throws ApiError {
        Order order = require(call);
        if (order.status.startsWith("cancel") || order.status.equals("finish")) {
            throw new ApiError(409, "order is closed");
        }
        try {
            order.videoTime = Long.parseLong(call.require("videoTime"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad videoTime");
        }
        order.setStatus("finish");
        release(order);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", "q-" + order.orderId);
        question.put("content", "医生" + (order.doctor == null ? "" : order.doctor.name) + "是否解决了您的问题？");
        question.put("answerOne", "已解决");
        question.put("answerTwo", "未解决");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderId", order.orderId);
        result.put("question", question);
        return result;
    }

    /** /order/cancleCall: orderId, orderStatus (why); the doctor is free again. */
    synchronized Object cancelCall(ApiCall call) throws ApiError {
        Order order = require(call);
        if (order.status.equals("finish")) throw new ApiError(409, "order is closed");
        order.setStatus("cancel:" + call.require("orderStatus"));
        release(order);
        return null;
    }

    /** /feedback/changeDoctor: orderId of an answered call; once per order. */
    synchronized Object changeDoctor(ApiCall call) throws ApiError {
        Order order = require(call);
        if (!order.status.equals("accept")) throw new ApiError(409, "call not answered");
        if (order.doctorChanges > 0) throw new ApiError(409, "doctor already changed");
        order.doctorChanges++;
        return null;
    }

    /** /order/getQrCode: orderId; the code opens this order's upload page. */
    synchronized Object qrCode(ApiCall call) throws ApiError {
        Order order = require(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("codeUrl", "http://" + call.header("Host") + "/order/qr/" + order.orderId + ".png");
        return data;
    }

    /** /doctor/simpleDetail: doctorUuid (orderId may come along). */
    synchronized Object doctorDetail(ApiCall call) throws ApiError {
        Doctor doctor;
        try {
            doctor = doctors.get(Long.parseLong(call.require("doctorUuid")));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad doctorUuid");
        }
        if (doctor == null) throw new ApiError(404, "no such doctor");
        return doctor;
    }

    /** /order/info: orderId; a cancelled or finished order can no longer be joined (timeout). */
    synchronized Object info(ApiCall call) throws ApiError {
        Order order = require(call);
        Map<String, Object> data = orderData(order);
        data.put("callUser", order.callUser);
        data.put("timeout", order.status.startsWith("cancel") || order.status.equals("finish"));
        return data;
    }
}
