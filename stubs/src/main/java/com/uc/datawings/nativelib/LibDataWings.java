// Stand-in for the native library libdatawings.so (its JNI side): keeps each instance's records in Java, packs them
// on upload (header pairs and one line per record, "`"-separated key=value, gzip, then the adapter's encryption),
// hands the pack to RequestManager.onUpload as the native side would, drops the sent records on a retcode=0 reply,
// and keeps the matcher config blob in <rootPath>/cfg/match/hcfg (written through a rename, as the observer expects).
package com.uc.datawings.nativelib;

import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.upload.RequestAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the native data-collection library by keeping each instance's records as Java
 * strings, with getInstanceId giving one instance per key. record appends a backtick-joined line.
 * startUpload snapshots the records, writes the header pairs and one line per record, gzips them,
 * and builds the RequestManager by reflection once per instance. It then asks that manager to
 * encrypt the pack, stores the batch size under a new upload index, and passes the pack to
 * onUpload. onResponse drops that many leading records only for code 200 with a body starting
 * "retcode=0`", so records added during the upload are kept. load and save keep the config blob at
 * <rootPath>/cfg/match/hcfg, and save writes a temporary file in the cfg folder and renames it
 * into place.
 */
public final class LibDataWings {
    /** One native instance. */
    public static final class Instance {
        public final long id;
        public final DataWingsEnv env;
        public final List<String> records = new ArrayList<>();
        final Map<Integer, Integer> inFlight = new ConcurrentHashMap<>();
        public volatile int runtimeStats = -1;
        public volatile String lastResponse;
        public volatile int lastCode;
        Object requestManager;

        Instance(long id, DataWingsEnv env) {
            this.id = id;
            this.env = env;
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger(1);
    public static final Map<Long, Instance> INSTANCES = new ConcurrentHashMap<>();
    private static final Map<String, Long> BY_KEY = new ConcurrentHashMap<>();

    private LibDataWings() {
    }

    /** Stands for System.loadLibrary("datawings"). */
    public static void loadLibrary() {
    }

    public static synchronized long getInstanceId(String key, DataWingsEnv env) {
        Long id = BY_KEY.get(key);
        if (id == null) {
            id = NEXT_ID.getAndIncrement();
            INSTANCES.put(id, new Instance(id, env));
            BY_KEY.put(key, id);
        }
        return id;
    }

    public static Instance instance(long id) {
        return INSTANCES.get(id);
    }

    public static void record(long id, int op, String procName, int pid, long timestamp, int category,
                              String[] attributes, boolean persistent) {
        Instance ins = INSTANCES.get(id);
        if (ins == null) {
            return;
        }
        StringBuilder line = new StringBuilder().append("op=").append(op).append("`ct=").append(category)
                .append("`tm=").append(timestamp).append("`pid=").append(pid).append("`proc=").append(procName);
        for (int i = 0; attributes != null && i + 1 < attributes.length; i += 2) {
            line.append('`').append(attributes[i]).append('=').append(attributes[i + 1]);
        }
        synchronized (ins) {
            ins.records.add(line.toString());
        }
    }

    public static void waitForFlush(long id, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void notifyRuntimeStatsChange(long id, int stats) {
        Instance ins = INSTANCES.get(id);
        if (ins != null) {
            ins.runtimeStats = stats;
        }
    }

    /** Packs the pending records and hands them to the Java upload side (a timing upload). */
    public static void startUpload(long id) {
        Instance ins = INSTANCES.get(id);
        if (ins == null) {
            return;
        }
        try {
            List<String> batch;
            synchronized (ins) {
                batch = new ArrayList<>(ins.records);
            }
            StringBuilder text = new StringBuilder();
            String[] headers = ins.env.getUploadConfigHeaders();
            for (int i = 0; i + 1 < headers.length; i += 2) {
                text.append(i == 0 ? "" : "`").append(headers[i]).append('=').append(headers[i + 1]);
            }
            text.append('\n');
            for (String r : batch) {
                text.append(r).append('\n');
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(text.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (ins.requestManager == null) {
                Constructor<?> ctor = Class.forName("com.uc.datawings.upload.RequestManager")
                        .getDeclaredConstructor(long.class, String.class);
                ctor.setAccessible(true);
                ins.requestManager = ctor.newInstance(id, ins.env.key);
            }
            Method encrypt = ins.requestManager.getClass().getDeclaredMethod("onEncrypt", byte[].class);
            encrypt.setAccessible(true);
            RequestAdapter.EncryptStruct es = (RequestAdapter.EncryptStruct) encrypt.invoke(ins.requestManager,
                    (Object) zipped.toByteArray());
            byte[] data = es == null ? zipped.toByteArray() : es.encryptData;
            String encType = es == null ? null : es.encryptType;
            int index = NEXT_INDEX.getAndIncrement();
            ins.inFlight.put(index, batch.size());
            DataWingsEnv.Settings2 s = ins.env.settings;
            String version = s != null && s.appVer != null ? s.appVer : String.valueOf(s == null ? 0 : s.version);
            Method onUpload = ins.requestManager.getClass().getDeclaredMethod("onUpload", String.class, int.class,
                    int.class, String.class, String.class, String.class, String.class, byte[].class);
            onUpload.setAccessible(true);
            onUpload.invoke(ins.requestManager, ins.env.key, index, 1, version, "gzip", encType, "", data);
        } catch (Exception e) {
            throw new IllegalStateException("datawings upload", e);
        }
    }

    /** The Java side's answer to upload number index. */
    public static void onResponse(long id, int index, int subCode, int code, byte[] body, int length) {
        Instance ins = INSTANCES.get(id);
        if (ins == null) {
            return;
        }
        ins.lastCode = code;
        ins.lastResponse = body == null ? null : new String(body, 0, length, StandardCharsets.UTF_8);
        Integer sent = ins.inFlight.remove(index);
        if (sent != null && code == 200 && ins.lastResponse != null && ins.lastResponse.startsWith("retcode=0`")) {
            synchronized (ins) {
                ins.records.subList(0, Math.min(sent, ins.records.size())).clear();
            }
        }
    }

    private static File configFile(String key) {
        DataWingsEnv env = DataWingsEnv.find(key);
        return env == null ? null : new File(env.getRootPath() + "/cfg/match/hcfg");
    }

    public static byte[] load(String key, int size) {
        File f = configFile(key);
        try {
            return f != null && f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean save(String key, byte[] data, int offset) {
        File f = configFile(key);
        if (f == null || data == null || data.length < offset) {
            return false;
        }
        try {
            f.getParentFile().mkdirs();
            File tmp = new File(f.getParentFile().getParentFile(), "hcfg.tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
            return tmp.renameTo(f);
        } catch (Exception e) {
            return false;
        }
    }
}
