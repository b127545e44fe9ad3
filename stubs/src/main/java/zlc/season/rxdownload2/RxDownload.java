package zlc.season.rxdownload2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves: downloads over HTTP
 * with OkHttp into the save path through a temp file that is renamed when complete, runs at most
 * maxDownloadNumber service downloads at once, retries IO errors up to maxRetryCount times, and keeps
 * the records of service downloads in a small SQLite database across restarts. Only the members the
 * app uses; service downloads run on a thread pool instead of an Android Service, and each download
 * uses one connection.
 */
public class RxDownload {

    private static final int NORMAL = 9990;
    private static final int WAITING = 9991;
    private static final int STARTED = 9992;
    private static final int PAUSED = 9993;
    private static final int COMPLETED = 9995;
    private static final int FAILED = 9996;
    /** Progress is reported at most this often, in milliseconds. */
    private static final long PROGRESS_INTERVAL = 500;

    private static RxDownload instance;

    private final RecordDb recordDb;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Scheduler mainThread = Schedulers.from(mainHandler::post);
    /** The event stream of every url asked for; guarded by this. */
    private final Map<String, Subject<DownloadEvent>> events = new HashMap<>();
    /** The urls of the service downloads queued or running; guarded by this. */
    private final Set<String> missions = new HashSet<>();
    /** Made at the first service download, with the maxDownloadNumber set by then; guarded by this. */
    private ExecutorService pool;

    private volatile String defaultSavePath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    private volatile int maxRetryCount = 3;
    private volatile int maxDownloadNumber = 5;

    private RxDownload(Context context) {
        recordDb = new RecordDb(context);
    }

    /**
     * One instance per process, so the settings made once apply to every caller.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload(context.getApplicationContext());
        }
        return instance;
    }

    public RxDownload defaultSavePath(String savePath) {
        defaultSavePath = savePath;
        return this;
    }

    /**
     * Accepted for the callers' settings; each download here uses a single connection.
     */
    public RxDownload maxThread(int max) {
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        maxRetryCount = max;
        return this;
    }

    public RxDownload maxDownloadNumber(int max) {
        maxDownloadNumber = max;
        return this;
    }

    /**
     * The stored record of url, or an empty one flagged normal (9990) if there is none.
     */
    public Observable<DownloadRecord> getDownloadRecord(final String url) {
        return Observable.fromCallable(() -> {
            DownloadRecord record = recordDb.read(url);
            return record != null
                    ? record
                    : new DownloadRecord(url, null, null, new DownloadStatus(0, 0), NORMAL);
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<DownloadRecord>> getTotalDownloadRecords() {
        return Observable.fromCallable(recordDb::readAll).subscribeOn(Schedulers.io());
    }

    /**
     * Queues a background download of url into defaultSavePath/saveName and completes at once; a url
     * already queued or running is not queued again. Follow it with receiveDownloadStatus.
     */
    public Observable<?> serviceDownload(final String url, final String saveName) {
        return Observable.fromCallable(() -> {
            String savePath = defaultSavePath;
            ExecutorService executor;
            synchronized (this) {
                if (!missions.add(url)) {
                    return url;
                }
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(maxDownloadNumber);
                }
                executor = pool;
            }
            update(url, saveName, savePath, WAITING, new DownloadStatus(0, 0));
            executor.execute(() -> runMission(url, saveName, savePath));
            return url;
        });
    }

    /**
     * The events of url's service download on the main thread, starting with its current state.
     */
    public Observable<DownloadEvent> receiveDownloadStatus(final String url) {
        return Observable.defer(() -> events(url)).observeOn(mainThread);
    }

    /**
     * Downloads url into defaultSavePath/saveName outside the queue and the records. The last status
     * emitted, once the file is in place, is the only one whose downloadSize equals its totalSize.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName) {
        return Observable.<DownloadStatus>create(emitter -> {
            emitter.onNext(transfer(url, defaultSavePath, saveName, emitter::onNext));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private synchronized Subject<DownloadEvent> events(String url) {
        Subject<DownloadEvent> subject = events.get(url);
        if (subject == null) {
            DownloadRecord record = recordDb.read(url);
            DownloadEvent current = record != null
                    ? new DownloadEvent(record.getFlag(), record.getStatus())
                    : new DownloadEvent(NORMAL, new DownloadStatus(0, 0));
            subject = BehaviorSubject.createDefault(current).toSerialized();
            events.put(url, subject);
        }
        return subject;
    }

    private void update(String url, String saveName, String savePath, int flag, DownloadStatus status) {
        recordDb.write(url, saveName, savePath, status, flag);
        events(url).onNext(new DownloadEvent(flag, status));
    }

    private void runMission(String url, String saveName, String savePath) {
        try {
            DownloadStatus done = transfer(url, savePath, saveName,
                    status -> update(url, saveName, savePath, STARTED, status));
            update(url, saveName, savePath, COMPLETED, done);
        } catch (Exception e) {
            Log.w("RxDownload", "download failed: " + url, e);
            update(url, saveName, savePath, FAILED, new DownloadStatus(0, 0));
        } finally {
            synchronized (this) {
                missions.remove(url);
            }
        }
    }

    private interface Progress {
        void report(DownloadStatus status);
    }

    /**
     * Downloads url into a temp file beside savePath/saveName and renames it when complete, trying
     * again on IO errors up to maxRetryCount times. Progress never reports downloadSize == totalSize.
     */
    private DownloadStatus transfer(String url, String savePath, String saveName, Progress progress)
            throws IOException {
        File dir = new File(savePath);
        dir.mkdirs();
        File target = new File(dir, saveName);
        File temp = new File(dir, saveName + ".tmp");
        for (int attempt = 0; ; attempt++) {
            try {
                long size = fetch(url, temp, progress);
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename " + temp + " to " + target);
                }
                return new DownloadStatus(size, size);
            } catch (IOException e) {
                if (attempt >= maxRetryCount) {
                    temp.delete();
                    throw e;
                }
            }
        }
    }

    private long fetch(String url, File temp, Progress progress) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            long reported = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                for (int read = 0; read != -1; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (done != total && now - reported >= PROGRESS_INTERVAL) {
                        reported = now;
                        progress.report(new DownloadStatus(done, total));
                    }
                }
            }
            return done;
        }
    }

    /**
     * The records of service downloads, in the context's database folder.
     */
    private static class RecordDb extends SQLiteOpenHelper {

        private static final String COLUMNS = "url, save_name, save_path, download_size, total_size, flag";

        RecordDb(Context context) {
            super(context, "rxdownload2.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE record (url TEXT PRIMARY KEY, save_name TEXT, save_path TEXT,"
                    + " download_size INTEGER, total_size INTEGER, flag INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Downloads left waiting or started by an earlier process are paused now.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            db.execSQL("UPDATE record SET flag = ? WHERE flag IN (?, ?)",
                    new Object[] {PAUSED, WAITING, STARTED});
        }

        void write(String url, String saveName, String savePath, DownloadStatus status, int flag) {
            getWritableDatabase().execSQL(
                    "INSERT OR REPLACE INTO record (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {url, saveName, savePath, status.getDownloadSize(), status.getTotalSize(),
                            flag});
        }

        DownloadRecord read(String url) {
            try (Cursor cursor = getWritableDatabase().rawQuery(
                    "SELECT " + COLUMNS + " FROM record WHERE url = ?", new String[] {url})) {
                return cursor.moveToFirst() ? record(cursor) : null;
            }
        }

        List<DownloadRecord> readAll() {
            List<DownloadRecord> records = new ArrayList<>();
            try (Cursor cursor = getWritableDatabase().rawQuery("SELECT " + COLUMNS + " FROM record", null)) {
                while (cursor.moveToNext()) {
                    records.add(record(cursor));
                }
            }
            return records;
        }

        private static DownloadRecord record(Cursor cursor) {
            return new DownloadRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    new DownloadStatus(cursor.getLong(3), cursor.getLong(4)), cursor.getInt(5));
        }
    }
}
