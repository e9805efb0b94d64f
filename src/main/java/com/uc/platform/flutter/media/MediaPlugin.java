/*
 * Serves a Flutter method channel that reads the Android media store: it lists media items, counts
 * them, loads a thumbnail, and asks the media scanner to index a file. onMethodCall picks a branch
 * by method name and reads typed arguments through the get*Argument helpers. Each branch does its
 * work inside a Runnable passed to ThreadUtils.execute and sends its reply map back through
 * ThreadUtils.runOnUiThread. The four query builders share one selection shape: a media-type
 * group, optional time or path filters, and "_data NOT LIKE" exclusions that addExcludedDirs
 * extends with hidden paths and LOST.DIR.
 */
package com.uc.platform.flutter.media;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.util.ThreadUtils;
import com.uc.platform.flutter.handler.AbstractMethodHandler;
import com.uc.platform.flutter.media.model.ImageInfo;
import com.uc.platform.flutter.media.model.MediaAssetInfo;
import com.uc.platform.flutter.media.thumbnail.ThumbnailLoader;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields. Every request reads its inputs from its own MethodCall and builds fresh
 * lists, builders and maps, so concurrent requests share no state inside this class.
 */
public final class MediaPlugin extends AbstractMethodHandler {
    @Override
    public final void handleSimpleCall(MethodCall call, MethodChannel.Result result) {
    }

    @Override
    public final void handleCallWithData(MethodCall call, Map data,
            AbstractMethodHandler.CallbackReply callbackReply) {
    }

    public MediaPlugin(MethodChannel channel) {
        super(channel);
    }

    /**
     * Each handled method schedules its work and returns at once, and later replies through
     * result.success; no branch here calls result.error. Any other method name falls through to
     * result.notImplemented at the end.
     */
    @Override
    public final void onMethodCall(final MethodCall methodCall, final MethodChannel.Result result) {
        // 加载媒体库数据
        String str = " ";
        // A missing or empty "detectPath" selects the time-range listing, and any non-empty value
        // selects the path listing. Both reply with "result" set to "success" and a "medias" list,
        // and only the time-range listing adds "cost".
        if (methodCall.method.equals("loadMediasWithOption")) {
            // Argument parsing, the query and the cursor reading all run inside this Runnable.
            // methodCall and result are captured by it, which is why both parameters are final.
            ThreadUtils.execute(new Runnable() {
                @Override
                public final void run() {
                    // 未指定路径
                    if (TextUtils.isEmpty(getStringArgument(methodCall, "detectPath", ""))) {
                        StringBuilder append = new StringBuilder("handleLoadMediasWithOption() ");
                        append.append(methodCall.method);
                        append.append(str);
                        append.append((Object) methodCall.arguments());
                        //时间范围
                        long startTime = (long)getDoubleArgument(methodCall, "startTime");
                        // getDoubleArgument returns -1 when the key is missing or its value is not
                        // a Double, and the cast to long drops any fraction, so 1700.9 becomes
                        // 1700. A startTime of -1 later removes the lower bound in queryMedias,
                        // and an endTime of -1 or 0 removes the upper bound.
                        long endTime = (long)getDoubleArgument(methodCall, "endTime");
                        // Puts the bounds in order when both are given. For example, startTime 500
                        // with endTime 100 becomes startTime 100 and endTime 500. A missing endTime
                        // (-1 or 0) leaves startTime as the lower bound.
                        if (endTime > 0 && startTime > endTime) {
                            long temp = startTime;
                            startTime = endTime;
                            endTime = temp;
                        }
                        //数量范围
                        int startIndex = getIntArgument(methodCall, "startIndex", 0);
                        // These are the paging inputs. An expectCount of 0 adds no LIMIT and a
                        // startIndex of 0 adds no OFFSET, and both end up appended to the
                        // sort-order string that queryMedias builds.
                        int expectCount = getIntArgument(methodCall, "expectCount", 0);
                        // 排除规则
                        List<String> excludeLike = getStringListArgument(methodCall, "excludeLike");
                        // 指定的类型 图片/视频
                        List<Integer> mediaTypes = getMediaTypes(methodCall);
                        // 排除隐藏文件，排除隐藏文件夹
                        addExcludedDirs(excludeLike);
                        // 图片尺寸
                        int minWidth = getIntArgument(methodCall, "minWidth", 0);
                        // minWidth and minHeight constrain only rows of media type 1. The default
                        // of 0 adds "width >= 0 AND height >= 0", which puts no real size limit on
                        // rows with known dimensions.
                        int minHeight = getIntArgument(methodCall, "minHeight", 0);
                        //开始时间
                        long uptimeMillis = SystemClock.uptimeMillis();

                        // 查询数据
                        ArrayList arrayList = new ArrayList();
                        // excludeLike already holds the entries added by addExcludedDirs, so
                        // hidden paths and LOST.DIR are filtered even when the caller sent no
                        // exclusions. expectCount is passed as maxCount, so it becomes the LIMIT.
                        Cursor queryMedias = queryMedias(excludeLike, mediaTypes, minWidth, minHeight, startTime, endTime, expectCount, startIndex);
                        // ContentResolver.query can return null. In that case "medias" is an empty
                        // list and the reply still says "success".
                        if (queryMedias != null) {
                            // moveToFirst returns false on an empty cursor, so the do-while body
                            // runs only when at least one row exists. Items are added in the
                            // cursor's date_modified-descending order.
                            if (queryMedias.moveToFirst()) {
                                do {
                                    arrayList.add(ThumbnailLoader.mediaItemFromCursor(queryMedias));
                                } while (queryMedias.moveToNext());
                            }
                            // Closing is wrapped in a try block so that a failure during close
                            // still lets the reply below be built and sent.
                            try {
                                queryMedias.close();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        //数据返回
                        final HashMap hashMap = new HashMap();
                        // In this branch "result" is always "success". A caller can tell that
                        // nothing matched only from an empty "medias" list.
                        hashMap.put("result", "success");
                        hashMap.put("medias", toMediaMaps(arrayList));
                        // "cost" is the uptime in milliseconds from just before the query to this
                        // line, so it includes the cursor reading and the toMediaMaps conversion
                        // on the line above. SystemClock.uptimeMillis is monotonic, so wall-clock
                        // changes do not affect it.
                        hashMap.put("cost", Long.valueOf(SystemClock.uptimeMillis() - uptimeMillis));
                        // A Flutter MethodChannel.Result is answered on the platform main thread,
                        // so the reply is posted back there from the worker Runnable.
                        ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    result.success(hashMap);
                                }
                            });

                    } else { //按路径
                        // This path branch reads the same paging, type, exclusion and size inputs
                        // as the time-range branch. It applies no time range, and its reply
                        // carries no "cost".
                        StringBuilder sb = new StringBuilder("handleLoadMediasWithPath() ");
                        sb.append(methodCall.method);
                        sb.append(str);
                        sb.append((Object) methodCall.arguments());
                        //数据路径，指定 media path
                        String stringArgument = getStringArgument(methodCall, "detectPath", "");
                        //数量范围
                        int startIndex_p = getIntArgument(methodCall, "startIndex", 0);
                        int expectCount_p = getIntArgument(methodCall, "expectCount", 0);
                        // 排除路径 filterdir 规则
                        List<String> excludeLike_p = getStringListArgument(methodCall, "excludeLike");
                        // 指定的类型 图片/视频
                        List<Integer> mediaTypes_p = getMediaTypes(methodCall);
                        // 排除隐藏文件，排除隐藏文件夹
                        addExcludedDirs(excludeLike_p);
                        // 图片尺寸
                        int minWidth_p = getIntArgument(methodCall, "minWidth", 0);
                        int minHeight_p = getIntArgument(methodCall, "minHeight", 0);

                        // 查询数据,
                        ArrayList arrayList = new ArrayList();
                        // queryMediasByPath wraps detectPath in % wildcards, so it matches
                        // anywhere in _data. For example, "Camera" matches
                        // "/sdcard/DCIM/Camera/a.jpg" and also "/sdcard/CameraOld/b.jpg".
                        Cursor queryMediasByPath = queryMediasByPath(stringArgument, excludeLike_p, mediaTypes_p, minWidth_p, minHeight_p, expectCount_p, startIndex_p);
                        // A null or empty cursor is handled the same way as in the time-range
                        // branch: the reply still says "success" and carries an empty "medias"
                        // list.
                        if (queryMediasByPath != null) {
                            if (queryMediasByPath.moveToFirst()) {
                                do {
                                    arrayList.add(ThumbnailLoader.mediaItemFromCursor(queryMediasByPath));
                                } while (queryMediasByPath.moveToNext());
                            }
                            try {
                                queryMediasByPath.close();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // 数据返回
                        final HashMap hashMap = new HashMap();
                        hashMap.put("result", "success");
                        hashMap.put("medias", toMediaMaps(arrayList));
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public final void run() {
                                result.success(hashMap);
                            }
                        });
                    }
                } // end run();
            });
            return;
        }
        //  // 查询图片个数
        else if (methodCall.method.equals("getMediasCount")) {
            // getMediasCount applies the same filters as loadMediasWithOption but without paging.
            // It replies with an int "count", which is 0 when the query returns null or no row.
            ThreadUtils.execute(new Runnable() {
                public final void run() {
                    // 未指定路径
                    if (TextUtils.isEmpty(getStringArgument(methodCall, "detectPath", ""))) {
                        StringBuilder sb = new StringBuilder("handleGetMediasCount() ");
                        sb.append(methodCall.method);
                        sb.append(str);
                        sb.append((Object) methodCall.arguments());

                        //时间范围
                        long startTime = (long)getDoubleArgument(methodCall, "startTime");
                        // The same -1 defaults and bound swap as in the listing branch apply here.
                        // As a result, a count and a listing made with equal arguments use the
                        // same time window.
                        long endTime = (long)getDoubleArgument(methodCall, "endTime");
                        if (endTime > 0 && startTime > endTime) {
                            long temp = startTime;
                            startTime = endTime;
                            endTime = temp;
                        }
                        //排除路径
                        List<String> excludeLike = getStringListArgument(methodCall, "excludeLike");
                        //指定的类型
                        List<Integer> mediaTypes = getMediaTypes(methodCall);
                        //隐藏文件，隐藏文件夹
                        addExcludedDirs(excludeLike);
                        //图片尺寸
                        int minWidth = getIntArgument(methodCall, "minWidth", 0);
                        int minHeight = getIntArgument(methodCall, "minHeight", 0);

                        //查询数据
                        int count = 0;
                        // queryMediaCount projects the single column "count(*) AS count", so the
                        // cursor holds one row whose column 0 is the total.
                        Cursor queryMediaCount = queryMediaCount(excludeLike, mediaTypes, minWidth, minHeight, startTime, endTime);
                        if (queryMediaCount != null) {
                            // If the cursor has no row, count stays at its initial 0.
                            if (queryMediaCount.moveToFirst()) {
                                count = queryMediaCount.getInt(0);
                            }
                            try {
                                queryMediaCount.close();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        //数据返回
                        final HashMap hashMap = new HashMap();
                        hashMap.put("result", "success");
                        hashMap.put("count", Integer.valueOf(count));
                         ThreadUtils.runOnUiThread(new Runnable() {
                                public final void run() {
                                    result.success(hashMap);
                                }
                            });
                    } else {
                        // This branch counts media under a path. As in the path listing, no time
                        // range applies; only the type, size, path and exclusion filters do.
                        StringBuilder sb = new StringBuilder("handleGetMediasCountWithPath() ");
                        sb.append(methodCall.method);
                        sb.append(str);
                        sb.append((Object) methodCall.arguments());
                        //数据路径
                        String stringArgument_c = getStringArgument(methodCall, "detectPath", "");
                        //排除路径
                        List<String> excludeLike_c = getStringListArgument(methodCall, "excludeLike");
                        //指定的类型
                        List<Integer> mediaTypes_c = getMediaTypes(methodCall);
                        //隐藏文件，隐藏文件夹
                        addExcludedDirs(excludeLike_c);
                        //图片尺寸
                        int minWidth_c = getIntArgument(methodCall, "minWidth", 0);
                        int minHeight_c = getIntArgument(methodCall, "minHeight", 0);
                        // 查询数据
                        int count = 0;
                        if (!TextUtils.isEmpty(stringArgument_c)) {
                            // queryMediaCountByPath matches detectPath anywhere in _data with the
                            // same wildcards as queryMediasByPath, so the count agrees with an
                            // unpaged path listing.
                            Cursor queryMediaCountByPath = queryMediaCountByPath(stringArgument_c, excludeLike_c, mediaTypes_c, minWidth_c, minHeight_c);
                            if (queryMediaCountByPath != null) {
                                if (queryMediaCountByPath.moveToFirst()) {
                                    count = queryMediaCountByPath.getInt(0);
                                }
                                try {
                                    queryMediaCountByPath.close();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }

                        // 数据返回
                        final HashMap hashMap = new HashMap();
                        hashMap.put("result", "success");
                        hashMap.put("count", Integer.valueOf(count));
                        ThreadUtils.runOnUiThread(new Runnable() {
                                public final void run() {
                                    result.success(hashMap);
                                }
                            });
                    }
                }
            });
            return;
        } else {// // 查询图片个数 end

            // 读取缩略图
            if (methodCall.method.equals("loadThumbnail")) {
                // loadThumbnail needs "mediaId", "mediaType" and "mediaPath". It replies with
                // "result" and, whenever ThumbnailLoader produced an object, that object's path,
                // size and format.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public final void run() {
                        StringBuilder sb = new StringBuilder("handleLoadThumbnail() ");
                        sb.append(methodCall.method);
                        sb.append(str);
                        sb.append((Object) methodCall.arguments());

                        // 媒体ID
                        long longValue = -1L;
                        // The Flutter standard codec sends integers that fit in 32 bits as Integer
                        // and larger ones as Long, so both types are accepted. A missing key or
                        // any other type leaves the id at -1.
                        if (methodCall.arguments() != null && methodCall.hasArgument("mediaId")) {
                            Object argument = methodCall.argument("mediaId");
                            if (argument instanceof Long) {
                                longValue = (Long) argument;
                            } else if (argument instanceof Integer) {
                                longValue = (long) ((Integer) argument).intValue();
                            }
                        }

                        // 媒体类型
                        int intArgument = getIntArgument(methodCall, "mediaType", -1);

                        // 媒体路径
                        String stringArgument = getStringArgument(methodCall, "mediaPath", "");

                        // miniKind
                        boolean z = false;
                        // miniKind stays false unless the call sends a Boolean value for it.
                        if (methodCall.arguments() != null && methodCall.hasArgument("miniKind")) {
                            Object argument2 = methodCall.argument("miniKind");
                            if (argument2 instanceof Boolean) {
                                z = (Boolean) argument2;
                            }
                        }

                        // ThumbnailLoader is asked only when the id and type are not -1 and the
                        // path is non-empty. Otherwise thumbnail stays null and the reply is
                        // "fail" with no extra fields.
                        ImageInfo thumbnail = null;
                        // 查询获取
                        if (!(longValue == -1 || intArgument == -1 || TextUtils.isEmpty(stringArgument))) {
                            thumbnail = ThumbnailLoader.getThumbnail(longValue, intArgument, stringArgument, z);
                        }
                        // 数据返回
                        final HashMap hashMap = new HashMap();
                        boolean z2 = false;
                        // Success requires a non-empty path and both dimensions above zero. For
                        // example, a thumbnail with a path but a width of 0 is reported as "fail".
                        if (!(thumbnail == null || TextUtils.isEmpty(thumbnail.path) || thumbnail.width <= 0 || thumbnail.height <= 0)) {
                            z2 = true;
                        }
                        // A "fail" still goes through result.success, so the Dart side receives a
                        // normal map rather than a channel error.
                        hashMap.put("result", z2 ? "success" : "fail");
                        // The fields are added whenever a thumbnail object came back, even on
                        // "fail". They are absent only when no object was produced.
                        if (thumbnail != null) {
                            hashMap.put("thumbnail", thumbnail.path);
                            hashMap.put("width", thumbnail.width);
                            hashMap.put("height", thumbnail.height);
                            hashMap.put("format", thumbnail.format);
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                                public final void run() {
                                    result.success(hashMap);
                                }
                            });
                    }
                });
                return;
            }
            // 查询最近的媒体
            if (methodCall.method.equals("loadRecentMedias")) {
                // loadRecentMedias reads "index" and "maxCount" rather than "startIndex" and
                // "expectCount", and it applies no time range or path filter. The type, size and
                // exclusion filters match the other listings.
                ThreadUtils.execute(new Runnable() {
                    
                    @Override
                    public final void run() {
                        
                        StringBuilder sb = new StringBuilder("handleLoadRecentMedias() ");
                        sb.append(methodCall.method);
                        sb.append(str);
                        sb.append((Object) methodCall.arguments());
                        
                        //数据起点，
                        int startIndex = getIntArgument(methodCall, "index", 0);
                        //数量限定
                        int maxCount = getIntArgument(methodCall, "maxCount", 0);
                        
                        // 排除路径规则
                        List<String> excludeLike = getStringListArgument(methodCall, "excludeLike");
                        // 指定的type类型
                        List<Integer> mediaTypes = getMediaTypes(methodCall);
                        // 过滤一批过滤目录，及隐藏文件
                        addExcludedDirs(excludeLike);
                        // 图片尺寸
                        int minWidth = getIntArgument(methodCall, "minWidth", 0);
                        int minHeight = getIntArgument(methodCall, "minHeight", 0);

                        // 查询数据
                        ArrayList arrayList = new ArrayList();
                        // maxCount becomes the LIMIT and startIndex the OFFSET over rows sorted by
                        // date_modified descending. For example, index 20 with maxCount 20 returns
                        // the 21st to 40th newest matches.
                        Cursor queryRecentMedias = queryRecentMedias(excludeLike, mediaTypes, minWidth, minHeight, maxCount, startIndex);
                        if (queryRecentMedias != null) {
                            if (queryRecentMedias.moveToFirst()) {
                                do {
                                    arrayList.add(ThumbnailLoader.mediaItemFromCursor(queryRecentMedias));
                                } while (queryRecentMedias.moveToNext());
                            }
                            try {
                                queryRecentMedias.close();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // 数据返回
                        final HashMap hashMap = new HashMap();
                        // As in the other listings, "result" is always "success" and an empty
                        // "medias" list means nothing matched or the cursor was null.
                        hashMap.put("result", "success");
                        hashMap.put("medias", toMediaMaps(arrayList));
                        ThreadUtils.runOnUiThread(new Runnable() {
                           
                            public final void run() { // java.lang.Runnable
                                result.success(hashMap);
                            }
                        });
                    }
                    
                });
                return;
            }

            // 扫描文件
            else if (methodCall.method.equals("saveToAlbum")) {
                // saveToAlbum only asks the platform media scanner to index the file at
                // "file_path" so that later media queries can find it. The reply is sent from the
                // scanner callback, not from this Runnable.
                ThreadUtils.execute(new Runnable() {
                    
                    public final void run() {
                        //目标文件path
                        String stringArgument = getStringArgument(methodCall, "file_path", "");

                        // Passing null for the MIME types lets the scanner infer the type from the
                        // file. The listener receives the scanned path and the content Uri it was
                        // given, or a null Uri when the scan failed.
                        MediaScannerConnection.scanFile(
                                PlatformInnerAPI.getApplication(), new String[]{stringArgument}, null, 
                                new MediaScannerConnection.OnScanCompletedListener() {   // android.media.MediaScannerConnection.OnScanCompletedListener
                                    
                                   
                                    public final void onScanCompleted(String path, Uri uri) {
                                        StringBuilder sb = new StringBuilder("onScanCompleted() : "); // path : uri ---扫描
                                        sb.append(path);
                                        sb.append("  uri: ");
                                        sb.append(uri);
                                        
                                        // 数据返回
                                        final HashMap hashMap = new HashMap();
                                        // Unlike the other methods, "result" here is a Boolean:
                                        // true when the scanner returned a Uri for the file, false
                                        // otherwise.
                                        hashMap.put("result", Boolean.valueOf(uri != null));
                                        // The scan callback can arrive off the main thread, so the
                                        // reply is posted to the UI thread like every other reply.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                    result.success(hashMap);
                                                }
                                            });
                                    }
                                });
                        }
                });
                return;
            }
        }
        // This is reached only when the method name matches none of the five handled names,
        // because each handled branch returns right after scheduling its work.
        result.notImplemented();
    }
    
                       

    /**
     * 构造媒体数据查询语句
     * @param excludeLike 文件路径过滤规则 not like
     * @param mediaTypes - 指定的类型
     * @param minWidth - 图片尺寸
     * @param minHeight
     * @param startTime 时间范围
     * @param endTime
     * @param maxCount 数量范围
     * @param startIndex
     * @return cursor
     */
    static Cursor queryMedias(List<String> excludeLike, List<Integer> mediaTypes, int minWidth, int minHeight, long startTime, long endTime, long maxCount, long startIndex) {
        // queryMedias filters by media type, an optional date_modified window and substring
        // exclusions, and sorts newest first with optional LIMIT and OFFSET. It returns the
        // resolver's cursor, which may be null, and the caller closes it.
        StringBuilder log_sb = new StringBuilder("buildCursor() startTime: ");
        log_sb.append(startTime).append(" endTime: ").append(endTime).append(" maxCount: ").append(maxCount).append(" isAsc: false");

        // Order
        StringBuilder order_sb = new StringBuilder();
        // LIMIT and OFFSET ride on the sort-order argument of ContentResolver.query. For maxCount
        // 20 and startIndex 40 the string becomes " date_modified desc  LIMIT 20 OFFSET 40".
        order_sb.append(" ");
        order_sb.append("date_modified").append(" desc ");
        if (maxCount > 0) {
            order_sb.append(" LIMIT ").append(maxCount);
        }
        if (startIndex > 0) {
            order_sb.append(" OFFSET ").append(startIndex);
        }

        // Selection
        StringBuilder selection_sb = new StringBuilder();
        // pubilc Arguments
        List<String> argList = new ArrayList<>();
        // TYPE
        selection_sb.append("(");
        // Each type adds one OR-ed term, and type 1 also gets size bounds. For mediaTypes [1,3],
        // minWidth 100 and minHeight 200, the group is "(media_type = ? AND width >= ? AND height
        // >= ? OR media_type = ?)" with arguments ["1","100","200","3"]. Because AND binds tighter
        // than OR, the size limits apply only to images.
        int typ_s = mediaTypes.size();
        for (int i = 0; i < typ_s; i++) {
            // 图片类型需满足最小尺寸
            if (mediaTypes.get(i).intValue() == 1) {
                // Every "?" appended here has its value added to argList in the same step.
                // selectionArgs are bound by position, so the type, time and exclusion steps must
                // keep this order.
                selection_sb.append("media_type = ? AND width >= ? AND height >= ?");
                argList.add("1");
                argList.add(String.valueOf(minWidth));
                argList.add(String.valueOf(minHeight));
            } else {
                selection_sb.append("media_type = ?");
                argList.add(String.valueOf(mediaTypes.get(i).intValue()));
            }
            // " OR " goes between terms, never after the last one. With a single type, no OR is
            // added.
            if (typ_s > 1 && i < typ_s - 1) {
                selection_sb.append(" OR ");
            }
        }

        // The closing parenthesis keeps the OR group separate from the AND filters appended after
        // it.
        selection_sb.append(")");

        // TIME
        if (startTime >= 0 ) {
            // A startTime of 0 still adds ">= 0". Only a negative value, such as the -1 default,
            // drops the lower bound.
            selection_sb.append(" AND date_modified").append(" >= ?");
            argList.add(String.valueOf(startTime));
        }
        // The upper bound is exclusive, so startTime 100 with endTime 500 selects rows where 100
        // <= date_modified < 500. The values are compared exactly as sent, so the caller must use
        // the column's own unit.
        if (endTime > 0) {
            selection_sb.append(" AND date_modified").append(" < ?");
            argList.add(String.valueOf(endTime));
        }

        // PATH EXCLUDE
        if (excludeLike != null) {
            // Each non-empty entry becomes its own AND-ed NOT LIKE with % on both sides. Empty
            // entries are skipped because "%%" matches every path and would exclude everything.
            for (String filterdir : excludeLike) {
                if (TextUtils.isEmpty(filterdir)) {
                    continue;
                }
                selection_sb.append(" AND ").append("_data NOT LIKE ?");
                argList.add("%" + filterdir + "%");
            }
        }

        String.format("selection:\n    %s\nselectionArgs:\n    %s\nsortOrder:\n    %s", selection_sb.toString(), argList.toString(), order_sb.toString());

        // 数据请求
        return PlatformInnerAPI.getApplication().getContentResolver().query(ThumbnailLoader.filesUri, ThumbnailLoader.filesProjection, selection_sb.toString(), argList.toArray(new String[0]), order_sb.toString());

    }

    /**
     * queryMediaCount uses the same selection as queryMedias but projects count(*) and has no sort
     * order or paging. Its count therefore equals the number of rows queryMedias returns for the
     * same inputs with no LIMIT or OFFSET.
     */
    static Cursor queryMediaCount(List<String> excludeLike, List<Integer> mediaTypes, int minWidth, int minHeight, long startTime, long endTime) {
        // selection
        StringBuilder selection_sb = new StringBuilder();
        // arguments
        List<String> argList = new ArrayList<>();

        // TYPE
        selection_sb.append("(");
        int type_s = mediaTypes.size();
        for (int i = 0; i < type_s; i++) {
            // 图片类型需满足最小尺寸
            if (mediaTypes.get(i).intValue() == 1) {
                selection_sb.append("media_type = ? AND width >= ? AND height >= ?");
                argList.add("1");
                argList.add(String.valueOf(minWidth));
                argList.add(String.valueOf(minHeight));
            } else {
                selection_sb.append("media_type = ?");
                argList.add(String.valueOf(mediaTypes.get(i).intValue()));
            }
            if (type_s > 1 && i < type_s - 1) {
                selection_sb.append(" OR ");
            }
        }

        selection_sb.append(")");

        // TIME
        if (startTime >= 0) {
            // Time bounds follow queryMedias: the lower bound is inclusive and is skipped when
            // negative, and the upper bound is exclusive and is skipped when 0 or less.
            selection_sb.append(" AND date_modified").append(" >= ?");
            argList.add(String.valueOf(startTime));
        }
        if (endTime > 0) {
            selection_sb.append(" AND date_modified").append(" < ?");
            argList.add(String.valueOf(endTime));
        }

        // PATH
        if (excludeLike != null) {
            // The exclusions are the same as in queryMedias: each non-empty entry is AND-ed as a
            // %entry% NOT LIKE term.
            for (String filterdir : excludeLike) {
                if (TextUtils.isEmpty(filterdir)) {
                    continue;
                }
                selection_sb.append(" AND ").append("_data NOT LIKE ?");
                argList.add("%" + filterdir + "%");
            }
        }

        String.format("selection:\n    %s\nselectionArgs:\n    %s", selection_sb.toString(), argList.toString());

        // Projecting " count(*) AS count " makes the provider return one aggregate row instead of
        // file rows. The null sort order does not matter for a single row.
        return PlatformInnerAPI.getApplication().getContentResolver().query(ThumbnailLoader.filesUri, new String[]{" count(*) AS count "}, selection_sb.toString(), argList.toArray(new String[0]), null);
    }

    // 自定义路径 count
    static Cursor queryMediaCountByPath(String path, List<String> excludeLike, List<Integer> mediaTypes, int minWidth, int minHeight) {
        // Selection
        StringBuilder selection_sb = new StringBuilder();
        // queryMediaCountByPath is the counting form of queryMediasByPath: the type group, then a
        // required substring match on the path, then the exclusions, with no time range.
        List<String> argList = new ArrayList<>();

        // TYPE
        selection_sb.append("(");
        int type_s = mediaTypes.size();
        for (int i = 0; i < type_s; i++) {
            // 图片类型需满足最小尺寸
            if (mediaTypes.get(i).intValue() == 1) {
                selection_sb.append("media_type = ? AND width >= ? AND height >= ?");
                argList.add("1");
                argList.add(String.valueOf(minWidth));
                argList.add(String.valueOf(minHeight));
            } else {
                selection_sb.append("media_type = ?");
                argList.add(String.valueOf(mediaTypes.get(i).intValue()));
            }
            if (type_s > 1 && i < type_s - 1) {
                selection_sb.append(" OR ");
            }
        }
        selection_sb.append(")");

        // PATH
        selection_sb.append(" AND ").append("_data LIKE ?");
        // Both the path match and the exclusions are AND-ed, so an exclusion entry still removes
        // rows under the requested path. For example, path "DCIM" with the added "/." drops
        // "/sdcard/DCIM/.trash/a.jpg".
        argList.add("%" + path + "%");

        // PATH EXCLUDE
        if (excludeLike != null) {
            for (String filterdir : excludeLike) {
                if (TextUtils.isEmpty(filterdir)) {
                    continue;
                }
                selection_sb.append(" AND ").append("_data NOT LIKE ?");
                argList.add("%" + filterdir + "%");
            }
        }

        String.format("selection:\n    %s\nselectionArgs:\n    %s", selection_sb.toString(), argList.toString());

        // This uses the same single-row count projection as queryMediaCount, and the caller reads
        // the total from column 0.
        return PlatformInnerAPI.getApplication().getContentResolver().query(ThumbnailLoader.filesUri, new String[]{" count(*) AS count "}, selection_sb.toString(), argList.toArray(new String[0]), null);
    }


    /**
     * queryRecentMedias works like queryMedias without the time window: it sorts newest first by
     * date_modified and adds optional LIMIT and OFFSET.
     */
    static Cursor queryRecentMedias(List<String> excludeLike, List<Integer> mediaTypes, int minWidth, int minHeight, long maxCount, long startIndex) {
        // Order
        StringBuilder order_sb = new StringBuilder();
        order_sb.append(" ");
        order_sb.append("date_modified").append(" desc ");
        // LIMIT is added only when maxCount is above 0 and OFFSET only when startIndex is above 0.
        // The defaults of 0 therefore return every matching row.
        if (maxCount > 0) {
            order_sb.append(" LIMIT ").append(maxCount);
        }
        if (startIndex > 0) {
            order_sb.append(" OFFSET ").append(startIndex);
        }

        // Selection
        StringBuilder selection_sb = new StringBuilder();
        // arguments
        List<String> argList = new ArrayList<>();

        // TYPE
        selection_sb.append("(");
        int type_s = mediaTypes.size();
        // This is the same type group as queryMedias, so recent listings also apply the image size
        // limits to type 1 only.
        for (int i = 0; i < type_s; i++) {
            // 图片类型需满足最小尺寸
            if (mediaTypes.get(i).intValue() == 1) {
                selection_sb.append("media_type = ? AND width >= ? AND height >= ?");
                argList.add("1");
                argList.add(String.valueOf(minWidth));
                argList.add(String.valueOf(minHeight));
            } else {
                selection_sb.append("media_type = ?");
                argList.add(String.valueOf(mediaTypes.get(i).intValue()));
            }
            if (type_s > 1 && i < type_s - 1) {
                selection_sb.append(" OR ");
            }
        }

        selection_sb.append(")");

        // PATH EXCLUDE
        if (excludeLike != null) {
            // Exclusions are added after the type group, as in the other builders, which keeps the
            // "?" markers in step with argList.
            for (String filterdir : excludeLike) {
                if (TextUtils.isEmpty(filterdir)) {
                    continue;

                }
                selection_sb.append(" AND ").append("_data NOT LIKE ?");
                argList.add("%" + filterdir + "%");
            }
        }

        String.format("selection:\n    %s\nselectionArgs:\n    %s\nsortOrder:\n    %s", selection_sb.toString(), argList.toString(), order_sb.toString());
        return PlatformInnerAPI.getApplication().getContentResolver().query(ThumbnailLoader.filesUri, ThumbnailLoader.filesProjection, selection_sb.toString(), argList.toArray(new String[0]), order_sb.toString());

    }

    //自定义路径查询
    private static Cursor queryMediasByPath(String path, List<String> excludeLike, List<Integer> mediaTypes, int minWidth, int minHeight, long maxCount, long startIndex) {
        //order
        StringBuilder order_sb = new StringBuilder();
        // queryMediasByPath lists rows whose _data contains the given path, newest first by
        // date_modified, with optional LIMIT and OFFSET and no time range.
        order_sb.append(" ");
        order_sb.append("date_modified").append(" desc ");
        if (maxCount > 0) {
             order_sb.append(" LIMIT ").append(maxCount);
        }
        if (startIndex > 0) {
            order_sb.append(" OFFSET ").append(startIndex);
        }

        StringBuilder selection_sb = new StringBuilder();
        List<String> argList = new ArrayList<>();

        // TYPE
        selection_sb.append("(");
        int type_s = mediaTypes.size();
        for (int i = 0; i < type_s; i++) {
            // 图片类型需满足最小尺寸
            if (mediaTypes.get(i).intValue() == 1) {
                selection_sb.append("media_type = ? AND width >= ? AND height >= ?");
                argList.add("1");
                argList.add(String.valueOf(minWidth));
                argList.add(String.valueOf(minHeight));
            } else {
                selection_sb.append("media_type = ?");
                argList.add(String.valueOf(mediaTypes.get(i).intValue()));
            }
            if (type_s > 1 && i < type_s - 1) {
                selection_sb.append(" OR ");
            }
        }

        selection_sb.append(")");

        // PATH
        selection_sb.append(" AND ").append("_data LIKE ?");
        // The path is wrapped in % wildcards, so it matches anywhere in _data rather than only as
        // a prefix.
        argList.add("%" + path + "%");

        // PATH EXCLUDE
        if (excludeLike != null) {
            for (String filterdir : excludeLike) {
                if (TextUtils.isEmpty(filterdir)) {
                    continue;

                }

                selection_sb.append(" AND ").append("_data NOT LIKE ?");
                argList.add("%" + filterdir + "%");
            }
        }
        String.format("selection:\n    %s\nselectionArgs:\n    %s\nsortOrder:\n    %s", selection_sb.toString(), argList.toString(), order_sb.toString());

        return PlatformInnerAPI.getApplication().getContentResolver().query(ThumbnailLoader.filesUri, ThumbnailLoader.filesProjection, selection_sb.toString(), argList.toArray(new String[0]), order_sb.toString());
    }

    // 参数转换 Double
    static double getDoubleArgument(MethodCall methodCall, String key) {
        // This returns -1.0 when there are no arguments, the key is missing, or the value is not a
        // Double; an integer value for the key also yields -1.0. The time handling reads -1 as "no
        // bound".
        if (methodCall.arguments() != null && methodCall.hasArgument(key)) {
            Object argument = methodCall.argument(key);
            if (argument instanceof Double) {
                return ((Double) argument).doubleValue();
            }
        }
        return -1.0d;
    }

    // Int
    public static int getIntArgument(MethodCall methodCall, String key, int value) {
        // Only an Integer value replaces the default. A missing key, a Long or a Double all return
        // the default that was passed in.
        if (methodCall.arguments() != null && methodCall.hasArgument(key)) {
            Object argument = methodCall.argument(key);
            if (argument instanceof Integer) {
                value = ((Integer) argument).intValue();
            }
        }
        return value;
    }

    // 字符串
    public static String getStringArgument(MethodCall methodCall, String key, String str) {
        // The default is returned unless the key holds a String. A value of "" is returned as
        // sent, and callers using TextUtils.isEmpty treat it the same as a missing key.
        if (methodCall.arguments() != null && methodCall.hasArgument(key)) {
            Object argument = methodCall.argument(key);
            if (argument instanceof String) {
                str = (String) argument;
            }
        }
        return str;
    }

    // 字符串数组
    public static List<String> getStringListArgument(MethodCall methodCall, String key) {
        // This never returns null: a fresh empty list is used when the key is missing or its value
        // is not a List. Otherwise the argument's own list object is returned.
        List<String> arr = new ArrayList<>();
        if (methodCall.arguments() != null && methodCall.hasArgument(key)) {
            Object argument = methodCall.argument(key);
            if (argument instanceof List) {
                arr = (List) argument;
            }
        }
        return arr;
    }

    // mediaType 类型
    public static List<Integer> getMediaTypes(MethodCall methodCall) {
        // Falls back to [1, 3] when the key is missing, its value is not a List, or the list is
        // empty. The query builders therefore always get at least one type, and their "(...)"
        // group is never empty.
        List<Integer> arr = new ArrayList<>();
        if (methodCall.arguments() != null && methodCall.hasArgument("mediaTypes")) {
            Object argument = methodCall.argument("mediaTypes");
            if (argument instanceof List) {
                arr = (List) argument;
            }
        }
        //无参数情况：默认图片(1)和视频(3)
        if (arr.size() == 0) {
            arr.add(Integer.valueOf(1));
            arr.add(Integer.valueOf(3));
        }
        return arr;
    }


    // 出参解析
    static List<Map<String, Object>> toMediaMaps(ArrayList<MediaAssetInfo> list) {
        // Builds one HashMap per item, in list order, each with the same fifteen string keys; an
        // empty input gives an empty list. The values are taken directly from the model's fields.
        ArrayList arrayList = new ArrayList();
        Iterator<MediaAssetInfo> it = list.iterator();
        while (it.hasNext()) {
            MediaAssetInfo model = it.next();
            HashMap hashMap = new HashMap();
            hashMap.put("localIdAndroid", model.id);
            hashMap.put("path", model.data);
            hashMap.put("width", model.dateModified);
            hashMap.put("height", model.dateTaken);
            hashMap.put("size", model.size);
            hashMap.put("date_added", model.bucketId);
            hashMap.put("date_modified", model.dateAdded);
            hashMap.put("mime_type", model.mimeType);
            hashMap.put("display_name", model.displayName);
            hashMap.put("media_type", model.mediaType);
            hashMap.put("date_taken", model.albumId);
            hashMap.put("latitude", model.latitude);
            hashMap.put("longitude", model.longitude);
            hashMap.put("orientation", model.orientation);
            hashMap.put("duration", model.duration);
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    // 隐藏文件排除
    static void addExcludedDirs(List<String> list) {
        // This changes the list it is given by appending two LIKE substrings, and it leaves a null
        // list alone. Calling it twice on the same list adds the entries twice, which only repeats
        // identical NOT LIKE terms.
        if (list == null) {
            return;
        }
        // "/." matches any path segment that starts with a dot, so it covers hidden files and
        // hidden folders alike, such as "/sdcard/DCIM/.a.jpg" and "/sdcard/.cache/x.mp4".
        list.add("/.");
        list.add("/LOST.DIR");
    }

}
