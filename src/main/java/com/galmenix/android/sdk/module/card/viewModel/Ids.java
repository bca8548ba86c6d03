/*
 * Declares an empty interface with no constants or methods.
 */
package com.galmenix.android.sdk.module.card.viewModel;

public interface Ids {
}
