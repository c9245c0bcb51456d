package com.mivorio.dev736739.app832521;

/**
 * Stand-in: no ad network is linked into this build. Only the placement the screens name is kept.
 */
public class AdConfig {

    public enum Placement {
        CONTENT
    }
}
