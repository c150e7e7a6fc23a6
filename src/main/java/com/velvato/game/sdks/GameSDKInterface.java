package com.velvato.game.sdks;

import android.os.Bundle;

/**
 * What Unity calls on the game's SDK, by name; GameSDKManager holds the one instance.
 */
public abstract class GameSDKInterface {
    public abstract void init();

    public abstract void init2(Bundle data);

    public abstract void login();

    public abstract void logout();

    public abstract void quitGame(String data);

    public abstract void pay(String data);

    public abstract void createRole(String data);

    public abstract void enterScene(String data);

    public abstract void roleUpgrade(String data);

    public abstract void extFunc(String type, String data);
}
