package com.qualara.uitools.help;

import com.qualara.uitools.winutils.ChmHelpLauncher;

/**
 * Shows the product's help: hands a help topic to the help launcher.
 */
public class StatsHelp {

    /**
     * The help books (compiled help files).
     */
    public enum Book {
        BASE("base.chm");

        private final String mFileName;

        Book(String fileName) {
            mFileName = fileName;
        }

        public String getFileName() {
            return mFileName;
        }
    }

    private static StatsHelp sStatsHelp = null;

    public static synchronized StatsHelp getStatsHelp() {
        if (sStatsHelp == null) {
            sStatsHelp = new StatsHelp();
        }
        return sStatsHelp;
    }

    /**
     * Shows the topic helpId of the book, without waiting for the help window to close.
     *
     * @return true if the help was launched.
     */
    public boolean showHelp(Book book, String helpId) {
        return ChmHelpLauncher.getChmHelpLauncher().launchHelp(book.getFileName() + "::/" + helpId, false);
    }
}
