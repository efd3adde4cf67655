/*
 * Single callback the game implements to be told to exit.
 */
package zenvario.core.listener;

/**
 * 游戏方回调
 */
public interface ZenvaRioCallback {
    void onGameExit();
}
