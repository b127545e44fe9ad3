package zlc.season.rxdownload2.entity;

/**
 * Stand-in for RxDownload 2's DownloadRecord, which no registry serves: what is stored of a service
 * download (flags as in DownloadEvent).
 */
public class DownloadRecord {

    private final String url;
    private final String saveName;
    private final String savePath;
    private final DownloadStatus status;
    private final int flag;

    public DownloadRecord(String url, String saveName, String savePath, DownloadStatus status, int flag) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
        this.status = status;
        this.flag = flag;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "DownloadRecord{url='" + url + "', saveName='" + saveName + "', savePath='" + savePath
                + "', status=" + status.getFormatStatusString() + ", flag=" + flag + "}";
    }
}
