/*
 * Gson model of the audio list reply, with one Message per entry holding its title, image and
 * audio_name strings.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AudioListGetPojo {
    @SerializedName("message")
    private List<Message> message = new ArrayList<>();

    public List<Message> getMessage() {
        return message;
    }

    public static class Message {
        @SerializedName("title")
        private String title;
        @SerializedName("image")
        private String image;
        @SerializedName("audio_name")
        private String audioName;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getAudioName() {
            return audioName;
        }
    }
}
