/*
 * Creates player instances by reflection from the class name configured in OMCPlayerSettings and
 * counts the players handed out. In single mode the first player created is cached and returned by
 * later calls until the count returns to zero. In other modes each call builds a fresh player and
 * overwrites the cached reference. Any failure while creating a player is logged and gives null.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

import android.content.Context;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OMCPlayerProvider {
    private static final String TAG = "OMCPlayerProvider";

    /**
     * Last player created; in single mode it is the shared instance.
     */
    private static  IOMCPlayer mSinglePlayer;
    /**
     * Goes up by one for each getOmcPlayer call and down by one for each releasePlayer call.
     */
    private static int playerNum = 0;

    //新建播放实例
    public static IOMCPlayer getOmcPlayer(Context context) {
        playerNum++;
        LogUtil.d(TAG,"新建播放器实例:"+playerNum);
        // A new player is built unless single mode is on and one is already cached. The count
        // rises on every call, so each call needs a matching releasePlayer.
        if (!OMCPlayerSettings.getInstance().isSingle() || mSinglePlayer == null) {
            mSinglePlayer = initPlayer(context, OMCPlayerSettings.getInstance().getPlayerViewClassName());
        }
        return mSinglePlayer;
    }

    //释放播放实例
    public static void releasePlayer(){
        playerNum--;
        LogUtil.d(TAG,"释放播放器实例:"+playerNum);

        // The cached reference is dropped only when the count is exactly zero, and the player
        // itself is not released here.
        if (playerNum == 0){
            mSinglePlayer = null;
        }
    }

    /**
     * 是否已没有播放器实例
     * @return 播放器实例数小于1时返回true
     */
    public static boolean lastOne(){
        // True at zero, and also when releases have outnumbered gets.
        return playerNum < 1;
    }

    private static IOMCPlayer initPlayer(Context context, String playerClassName) {
        LogUtil.d(TAG,"自定义播放器类名:"+playerClassName);
        // A null or empty class name is logged and gives null.
        if (TextUtils.isEmpty(playerClassName)) {
            Exception e = new NullPointerException("className is null");
            LogUtil.e(TAG,"NullPointerException  e  = "+e);
            printException(e);
        } else {
            Class playerClass = getClassByName(playerClassName);
            if (playerClass != null) {

                try {
                    // The class needs a public constructor taking a Context. getConstructor finds
                    // only public constructors, so setAccessible does not widen that search.
                    Constructor constructor = playerClass.getConstructor(Context.class);
                    constructor.setAccessible(true);
                    // A class that does not implement IOMCPlayer fails this cast with
                    // ClassCastException, which is caught below.
                    return (IOMCPlayer)constructor.newInstance(context);
                } catch (NoSuchMethodException e) {
                    LogUtil.e(TAG,"NoSuchMethodException  e  = "+e);
                    printException(e);
                } catch (IllegalAccessException e) {
                    LogUtil.e(TAG,"IllegalAccessException  e  = "+e);
                    printException(e);
                } catch (InstantiationException e) {
                    LogUtil.e(TAG,"InstantiationException  e  = "+e);
                    printException(e);
                } catch (InvocationTargetException e) {
                    LogUtil.e(TAG,"InvocationTargetException  e  = "+e);
                    printException(e);
                } catch (ClassCastException e) {
                    LogUtil.e(TAG,"ClassCastException  e  = "+e);
                    printException(e);
                } catch (Exception e) {
                    // Catches any other exception from the lookup or call, so every caught failure
                    // ends as a logged null.
                    LogUtil.e(TAG,"Exception  e  = "+e);
                    printException(e);
                }
            }
        }

        return null;
    }

    /**
     * 获取类名，若存在，返回类，反之为null
     *
     * @param className 播放器类名
     * @return 没有找到相应的播放器返回null
     */
    @SuppressWarnings("unchecked")
    private static Class getClassByName(String className) {
        Class playerClass = null;
        try {
            // Class.forName loads and initializes the class using the caller's class loader.
            playerClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG,"ClassNotFoundException  e  = "+e);
            printException(e);
        }

        return playerClass;
    }

    private static void printException(Exception e) {
        e.printStackTrace();

    }

}
