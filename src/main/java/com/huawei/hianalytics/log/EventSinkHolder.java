package com.huawei.hianalytics.log;

/** Log level names for record headers. */
final class EventSinkHolder {
    private EventSinkHolder() {
    }

    static String levelName(int level) {
        switch (level) {
            case 3:
                return "D";
            case 4:
                return "I";
            case 5:
                return "W";
            case 6:
                return "E";
            default:
                return String.valueOf(level);
        }
    }
}
