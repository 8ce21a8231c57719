// Stand-in for a Google+ person of Play services (Play services can't be had here).
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id;
    private final String displayName;
    private final String imageUrl;

    public Person(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return new Image(imageUrl);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
