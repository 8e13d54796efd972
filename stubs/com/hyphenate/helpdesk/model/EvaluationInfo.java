// Stand-in for Easemob's customer-service SDK (not served): an agent's invitation to rate the
// session, read from the JSON that the server put into the message's ext.
package com.hyphenate.helpdesk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class EvaluationInfo {
    final JSONObject json;

    EvaluationInfo(JSONObject json) {
        this.json = json;
    }

    /** The objects of an array in the JSON, or null when it has none. */
    static <T> List<T> list(JSONObject json, String key, Function<JSONObject, T> make) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(make.apply(array.optJSONObject(i)));
        }
        return items;
    }

    public String getInviteId() {
        return json.optString("inviteId");
    }

    public String getSessionId() {
        return json.optString("sessionId");
    }

    public String getEvaluateWay() {
        return json.optString("evaluateWay");
    }

    public boolean isResolutionEnable() {
        return json.optBoolean("isResolutionEnable");
    }

    public List<Degree> getDegreeList() {
        List<Degree> degrees = list(json, "degreeList", Degree::new);
        return degrees == null ? new ArrayList<>() : degrees;
    }

    public List<ResolutionParam> getResolutionParams() {
        List<ResolutionParam> params = list(json, "resolutionParams", ResolutionParam::new);
        return params == null ? new ArrayList<>() : params;
    }

    /** A part of the invitation: a degree, a tag or a resolution parameter. */
    abstract static class Part {
        final JSONObject json;

        Part(JSONObject json) {
            this.json = json;
        }

        public int getId() {
            return json.optInt("id");
        }

        public String getName() {
            return json.optString("name");
        }
    }

    public static class Degree extends Part {
        Degree(JSONObject json) {
            super(json);
        }

        public int getScore() {
            return json.optInt("score");
        }

        public int getLevel() {
            return json.optInt("level");
        }

        public String getStatus() {
            return json.optString("status");
        }

        public List<TagInfo> getAppraiseTag() {
            return list(json, "appraiseTag", TagInfo::new);
        }
    }

    public static class TagInfo extends Part {
        TagInfo(JSONObject json) {
            super(json);
        }

        public String getTenantId() {
            return json.optString("tenantId");
        }

        public int getTagSeqId() {
            return json.optInt("tagSeqId");
        }

        public int getDegreeId() {
            return json.optInt("degreeId");
        }
    }

    public static class ResolutionParam extends Part {
        ResolutionParam(JSONObject json) {
            super(json);
        }

        public int getScore() {
            return json.optInt("score");
        }

        public JSONArray getResolutionParamTags() {
            return json.optJSONArray("resolutionParamTags");
        }
    }
}
