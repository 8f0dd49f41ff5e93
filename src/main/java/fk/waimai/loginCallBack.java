package fk.waimai;

public interface loginCallBack {
    void loginsuccess(String pmsg);

    void loginerror();
}
