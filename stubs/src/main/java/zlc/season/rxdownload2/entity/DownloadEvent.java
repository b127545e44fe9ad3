package zlc.season.rxdownload2.entity;

/**
 * Stand-in for RxDownload 2's DownloadEvent, which no registry serves: a download's flag (9990 normal,
 * 9991 waiting, 9992 started, 9993 paused, 9995 completed, 9996 failed) and its progress.
 */
public class DownloadEvent {

    private final int flag;
    private final DownloadStatus downloadStatus;

    public DownloadEvent(int flag, DownloadStatus downloadStatus) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }
}
