/*
 * Callback contract for login results: a username on success, nothing on failure.
 */
package fk.waimai;

public interface loginCallBack {
    void loginsuccess(String username);

    void loginerror();
}
