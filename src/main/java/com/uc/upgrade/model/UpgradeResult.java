/*
 * Plain mutable copies of the protobuf upgrade answer: ResultInfo.from reads every top-level
 * field, the optional notice, the key/value params and each component with its own params into new
 * lists. The outer class only groups these types and cannot be instantiated.
 */
package com.uc.upgrade.model;

import java.util.ArrayList;
import java.util.List;

/** The upgrade answer as the manager reads it, copied from the protobuf ResultInfo. */
public final class UpgradeResult {

    public static final class ResultParam {
        public String key;
        public String value;

        /**
         * Copies the pairs in order into a new list; an empty proto list gives an empty list,
         * never null.
         */
        static List<ResultParam> from(List<com.uc.upgrade.proto.model.ResultParam> params) {
            List<ResultParam> out = new ArrayList<>();
            for (com.uc.upgrade.proto.model.ResultParam p : params) {
                ResultParam r = new ResultParam();
                r.key = p.getKey();
                r.value = p.getValue();
                out.add(r);
            }
            return out;
        }
    }

    /**
     * Only the notice text is kept.
     */
    public static final class NoticeInfo {
        public String content;
    }

    /**
     * One component's answer, with its own copied params.
     */
    public static final class ComponentResult {
        public String name;
        public String version;
        public String downloadUrl;
        public int size;
        public String md5;
        public List<ResultParam> params;
    }

    public static final class ResultInfo {
        public int status;
        public int publishType;
        public String version;
        public String downloadUrl;
        public int size;
        public String md5;
        public NoticeInfo noticeInfo;
        public List<ResultParam> params;
        public List<ComponentResult> components;

        public NoticeInfo getNoticeInfo() {
            return noticeInfo;
        }

        public static ResultInfo from(com.uc.upgrade.proto.model.ResultInfo proto) {
            ResultInfo info = new ResultInfo();
            info.status = proto.getStatus();
            info.publishType = proto.getPublishType();
            info.version = proto.getVersion();
            info.downloadUrl = proto.getDownloadUrl();
            info.size = proto.getSize();
            info.md5 = proto.getMd5();
            // Without this check the getter would return the proto's default instance; the check
            // keeps noticeInfo null when the answer had no notice.
            if (proto.hasNoticeInfo()) {
                info.noticeInfo = new NoticeInfo();
                info.noticeInfo.content = proto.getNoticeInfo().getContent();
            }
            info.params = ResultParam.from(proto.getParamsList());
            // Always a list, empty when the answer names no components.
            info.components = new ArrayList<>();
            for (com.uc.upgrade.proto.model.ComponentResult c : proto.getComponentsList()) {
                ComponentResult r = new ComponentResult();
                r.name = c.getName();
                r.version = c.getVersion();
                r.downloadUrl = c.getDownloadUrl();
                r.size = c.getSize();
                r.md5 = c.getMd5();
                r.params = ResultParam.from(c.getParamsList());
                info.components.add(r);
            }
            return info;
        }
    }

    private UpgradeResult() {
    }
}
