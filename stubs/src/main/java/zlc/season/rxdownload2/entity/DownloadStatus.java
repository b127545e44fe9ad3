package zlc.season.rxdownload2.entity;

import java.util.Locale;

/**
 * Stand-in for RxDownload 2's DownloadStatus, which no registry serves: the bytes downloaded so far
 * and the total (-1 while the server has not told it).
 */
public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Like "45.00%".
     */
    public String getPercent() {
        return String.format(Locale.US, "%.2f%%", fraction() * 100);
    }

    /**
     * 0 to 100.
     */
    public long getPercentNumber() {
        return (long) (fraction() * 100);
    }

    /**
     * Like "1.20 MB/2.40 MB".
     */
    public String getFormatStatusString() {
        return formatSize(downloadSize) + "/" + formatSize(totalSize);
    }

    private double fraction() {
        return totalSize > 0 ? (double) downloadSize / totalSize : 0;
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
