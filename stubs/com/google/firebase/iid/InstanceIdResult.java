// Stand-in for Firebase's InstanceIdResult: the instance id, which also serves as the token.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String id;

    InstanceIdResult(String id) {
        this.id = id;
    }

    public String getToken() {
        return id;
    }
}
