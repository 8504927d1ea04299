package com.fenvitor.player.library.ui.engine.views.programs;

import java.util.Locale;

/**
 * Values of the programs list attributes.
 */
public class ProgramsEnums {

    /**
     * How the programs list splits its tabs: one per channel, or by media type ("content_type"
     * all, audio or video).
     */
    public enum ContentType {
        TAB_CHANNEL, ALL, AUDIO, VIDEO;

        /**
         * The attribute value, for example "audio".
         */
        public String getValue() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }
}
