package com.youdao.postgrad;

import com.google.gson.JsonObject;

import localserver.Json;

/** Steps shared by the login, account, Mine and settings tests. */
abstract class AccountSteps extends AppTestBase {
    /** The server's live session of a user. */
    JsonObject session(String userid) {
        JsonObject found = null;
        for (JsonObject s : Json.objects(server.data.array("sessions.json"))) {
            if (userid.equals(Json.str(s, "userid")) && !Json.bool(s, "revoked")) found = s;
        }
        return found;
    }
}
