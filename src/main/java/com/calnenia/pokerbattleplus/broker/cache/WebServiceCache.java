/*
 * Holds one cached web service response: its request path, response body, creation time and
 * database id. It also carries an expired flag that starts false and can only be set, from inside
 * this package, through expire().
 */
package com.calnenia.pokerbattleplus.broker.cache;

import java.util.Date;

public class WebServiceCache {
    private String path;
    private String responseBody;
    private Date createdOn;
    private boolean expired = false;
    private Long id;

    public WebServiceCache(String path, String responseBody, Date createdOn, Long id) {
        this.path = path;
        this.responseBody = responseBody;
        this.createdOn = createdOn;
        this.id = id;
    }

    /**
     * Leaves id null, so getId returns null for entries built this way.
     */
    public WebServiceCache(Date createdOn, String path, String responseBody) {
        this.createdOn = createdOn;
        this.path = path;
        this.responseBody = responseBody;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Package-private, so only code in this package can mark an entry expired; nothing in the
     * class clears the flag again.
     */
    void expire() {
        this.expired = true;
    }

    public Long getId() {
        return id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getPath() {
        return path;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
