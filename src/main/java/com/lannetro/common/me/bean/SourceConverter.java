package com.lannetro.common.me.bean;

/**
 * The outer source an MV was made from ("mvFrom") as the number the statistics use.
 */
public final class SourceConverter {
    public static final Companion Companion = new Companion();

    private SourceConverter() {
    }

    public static final class Companion {
        private static final String[] SOURCES = {"from_system_album", "no_net_popular", "play_mv_share_image"};

        private Companion() {
        }

        /** Its index among the known sources; -1 for none or an unknown one. */
        public int composeOutSource2IntSource(String source) {
            for (int i = 0; i < SOURCES.length; i++) {
                if (SOURCES[i].equals(source)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
