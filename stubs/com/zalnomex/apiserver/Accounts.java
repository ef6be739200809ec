/*
 * Stand-in for the Zalnomex server's accounts (see ApiServer): sign-up with a password or a
 * Facebook token (taken as given), sign-in, ghost accounts, the username check, password-reset
 * and verification mails (written to standard output, as a development mail server would), the
 * user's info and avatar upload. Acts on ServerState's users.
 */
package com.zalnomex.apiserver;

import static com.zalnomex.apiserver.ServerState.string;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalnomex.apiserver.ApiServer.Answer;
import com.zalnomex.apiserver.ApiServer.Request;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {

    private final ServerState state;
    /** Upload key of a pending avatar upload → the user's name. */
    private final Map<String, String> avatarUploads = new ConcurrentHashMap<>();

    Accounts(ServerState state) {
        this.state = state;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    private JsonObject user(String username) {
        return username == null ? null : state.users.get(username.toLowerCase(Locale.US));
    }

    private JsonObject userWith(String field, String value) {
        for (JsonObject user : state.users.values()) {
            if (value != null && value.equalsIgnoreCase(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    /** 6 to 20 letters, digits, '.', '-' or '_'. */
    private static boolean isValidUsername(String username) {
        return username != null && username.matches("[\\p{L}\\p{N}._-]{6,20}");
    }

    /** The new token's user; a ghost who signs in or up hands its items over. */
    private Answer signedIn(Request request, JsonObject user) {
        JsonObject ghost = user(request.user());
        if (ghost != null && ghost.has("ghost") && ghost != user) {
            state.transferItems(string(ghost, "username"), string(user, "username"));
            state.users.remove(string(ghost, "username").toLowerCase(Locale.US));
        }
        return Answer.json(200, state.signIn(string(user, "username")));
    }

    synchronized Answer signUp(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        String username = string(body, "username");
        String email = string(body, "email");
        String password = string(body, "password");
        String facebookToken = string(body, "facebookToken");
        if (!isValidUsername(username)) {
            return Answer.error(400, "InvalidUsername", "A username has 6 to 20 letters, digits, '.', '-' or '_'");
        }
        if (user(username) != null) {
            return Answer.error(409, "UsernameTaken", "The username " + username + " is taken");
        }
        JsonObject user = new JsonObject();
        if (facebookToken != null) {
            if (facebookToken.isEmpty()) {
                return Answer.error(400, "InvalidAccessToken", "No Facebook access token");
            }
            if (userWith("facebookToken", facebookToken) != null) {
                return Answer.error(409, "FacebookAccountTaken", "An account already signs in with this Facebook login");
            }
            user.addProperty("facebookToken", facebookToken);
        } else {
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Answer.error(400, "InvalidEmail", "Not an email address");
            }
            if (userWith("email", email) != null) {
                return Answer.error(409, "EmailTaken", "An account already has the email " + email);
            }
            if (password == null || password.length() < 6) {
                return Answer.error(400, "InvalidPassword", "A password has at least 6 characters");
            }
            user.addProperty("email", email);
            user.addProperty("password", password);
        }
        // A user's id is the user name their items carry: the app tells its own items by it.
        user.addProperty("userid", username);
        user.addProperty("username", username);
        user.addProperty("name", string(body, "name"));
        state.users.put(username.toLowerCase(Locale.US), user);
        return signedIn(request, user);
    }

    synchronized Answer createGhost(Request request) {
        JsonObject user = new JsonObject();
        String id = newId();
        user.addProperty("userid", "ghost_" + id);
        user.addProperty("username", "ghost_" + id);
        user.addProperty("ghost", true);
        state.users.put(("ghost_" + id).toLowerCase(Locale.US), user);
        return Answer.json(200, state.signIn("ghost_" + id));
    }

    /** By username or email and password, or by Facebook token. */
    synchronized Answer login(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        String facebookToken = string(body, "facebookToken");
        if (facebookToken != null) {
            JsonObject user = userWith("facebookToken", facebookToken);
            return user == null
                    ? Answer.error(404, "UserNotExists", "No account signs in with this Facebook login")
                    : signedIn(request, user);
        }
        String login = string(body, "username");
        if (login == null) {
            return Answer.error(400, "InvalidLogin", "No username, email or Facebook token");
        }
        JsonObject user = user(login) != null ? user(login) : userWith("email", login);
        if (user == null) {
            return Answer.error(404, "UserNotExists", "No account " + login);
        }
        String password = string(body, "password");
        if (password == null || !password.equals(string(user, "password"))) {
            return Answer.error(403, "InvalidPassword", "Wrong password");
        }
        return signedIn(request, user);
    }

    Answer checkUsername(Request request) {
        String username = request.path("username");
        if (!isValidUsername(username)) {
            return Answer.error(400, "InvalidUsername", "A username has 6 to 20 letters, digits, '.', '-' or '_'");
        }
        return user(username) != null
                ? Answer.error(409, "UsernameTaken", "The username " + username + " is taken")
                : Answer.empty(200);
    }

    synchronized Answer requestPasswordReset(Request request) {
        String email = string(request.json(), "email");
        JsonObject user = userWith("email", email);
        if (user == null) {
            return Answer.error(404, "UserNotExists", "No account has the email " + email);
        }
        String resetToken = newId();
        user.addProperty("passwordResetToken", resetToken);
        System.out.println("Mail to " + email + ": reset your password with the code " + resetToken);
        return Answer.empty(200);
    }

    private JsonObject signedInUser(Request request) {
        return user(request.user());
    }

    /** The user's own account, without its secrets. */
    Answer me(Request request) {
        JsonObject user = signedInUser(request);
        if (user == null) {
            return Answer.error(403, "Forbidden", "Needs a user's token");
        }
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("facebookToken");
        info.remove("refreshToken");
        info.remove("passwordResetToken");
        return Answer.json(200, info);
    }

    synchronized Answer updateMe(Request request) {
        JsonObject user = signedInUser(request);
        if (user == null) {
            return Answer.error(403, "Forbidden", "Needs a user's token");
        }
        JsonObject body = request.json().getAsJsonObject();
        if (body.has("name")) {
            user.add("name", body.get("name"));
        }
        return Answer.empty(200);
    }

    Answer sendVerificationEmail(Request request) {
        JsonObject user = signedInUser(request);
        if (user == null) {
            return Answer.error(403, "Forbidden", "Needs a user's token");
        }
        if (string(user, "email") == null) {
            return Answer.error(400, "NoEmail", "The account has no email");
        }
        System.out.println("Mail to " + string(user, "email") + ": verify your email with the code " + newId());
        return Answer.empty(200);
    }

    /** The URL the avatar image is to be PUT to. */
    Answer avatarUploadUrl(Request request) {
        JsonObject user = signedInUser(request);
        if (user == null) {
            return Answer.error(403, "Forbidden", "Needs a user's token");
        }
        String key = newId();
        avatarUploads.put(key, string(user, "username"));
        return Answer.json(200, new JsonPrimitive("{server}/upload/avatar/" + key));
    }

    /** The image becomes a media file and the user's profile image. */
    Answer uploadAvatar(Request request) {
        String username = avatarUploads.remove(request.path("key"));
        JsonObject user = user(username);
        if (user == null) {
            return Answer.error(404, "NotFound", "No avatar upload " + request.path("key"));
        }
        String file = "avatar-" + string(user, "userid") + "-" + request.path("key") + ".jpg";
        state.media.put(file, request.body());
        user.addProperty("profileImageUrl", "{server}/media/" + file);
        return Answer.empty(200);
    }
}
