package com.obdaro.android.mln.content.data;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * A push as received: the content JSON (title, imageUrl) and the attributes JSON (type, channelId,
 * minVersion, maxVersion, url, sound, uuid). JSON that does not read as an object throws.
 */
public class PushMessage {
    private static final Gson GSON = new Gson();

    private final Content content;
    private final Attributes attributes;

    public PushMessage(String contentJson, String attributesJson) {
        content = Preconditions.checkNotNull(GSON.fromJson(contentJson, Content.class));
        attributes = Preconditions.checkNotNull(GSON.fromJson(attributesJson, Attributes.class));
        // A push without a uuid gets its own, so it is never taken for a repeat.
        if (attributes.uuid == null) {
            attributes.uuid = UUID.randomUUID().toString();
        }
    }

    public Content getContent() {
        return content;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getUuid() {
        return attributes.uuid;
    }

    public static class Content {
        private String title;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Attributes {
        private String type;
        private String channelId;
        private String minVersion;
        private String maxVersion;
        private String url;
        private String sound;
        private String uuid;

        public PushType getType() {
            return PushType.fromWord(type);
        }

        public String getChannelId() {
            return channelId;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public String getMaxVersion() {
            return maxVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getSound() {
            return sound;
        }
    }
}
