/*
 * Realm row for one video of a product, holding its productId and videoId, a remote url, a
 * localAndroidUrl, an internalVideoId, a uuid and a prepared flag. Every field is nullable and set
 * one at a time through setters. The class has no getters and no primary key.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;

/**
 * A video of a stored product: where it is (remote and local) and its upload state.
 */
public class DBProductVideo extends RealmObject {

    private String productId;
    private String videoId;
    private String url;
    private String localAndroidUrl;
    private String internalVideoId;
    private String uuid;
    private Boolean prepared;

    /**
     * Realm builds instances through this empty constructor.
     */
    public DBProductVideo() {
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalAndroidUrl(String localAndroidUrl) {
        this.localAndroidUrl = localAndroidUrl;
    }

    public void setInternalVideoId(String internalVideoId) {
        this.internalVideoId = internalVideoId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPrepared(Boolean prepared) {
        this.prepared = prepared;
    }
}
