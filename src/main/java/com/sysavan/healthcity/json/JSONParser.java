/*
 * Reads a single group lesson object from a Gson JsonReader, keeping title, description and start
 * and skipping every other field.
 */
package com.sysavan.healthcity.json;

import com.sysavan.healthcity.entities.GroupLesson;
import com.google.gson.stream.JsonReader;

public class JSONParser {

    public static String TAG = JSONParser.class.getSimpleName();

    /**
     * Never returns null: errors are printed and the lesson keeps whatever was read before them.
     * For example {"title":"Yoga","start":1800,"room":"B"} yields title Yoga and start 1800, with
     * room skipped and description unset. The reader must be positioned at the start of an object.
     */
    public GroupLesson getLessonFromJSONReader(JsonReader jsonReader) {
        GroupLesson lesson  = new GroupLesson();

        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                // A failed field is logged, its value skipped, and reading goes on with the next name.
                try {
                    String name = jsonReader.nextName();
                    if (name.equals("title")) {
                        lesson.setTitle(jsonReader.nextString());
                    } else if (name.equals("description")) {
                        lesson.setDescription(jsonReader.nextString());
                    } else if (name.equals("start")) {
                        lesson.setStart(jsonReader.nextLong());
                    } else {
                        jsonReader.skipValue();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (Exception e){
            e.printStackTrace();
        }
        return lesson;
    }
}
