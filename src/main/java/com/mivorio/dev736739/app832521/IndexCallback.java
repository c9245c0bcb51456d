package com.mivorio.dev736739.app832521;

/**
 * Told which thumbnail of a gallery index was tapped.
 */
public interface IndexCallback {
    void onIndexSelected(int position);
}
