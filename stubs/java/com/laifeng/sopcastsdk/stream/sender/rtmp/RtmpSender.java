/*
 * Stand-in for the camera streaming library's RTMP sender (com.laifeng.sopcastsdk, served by no
 * registry): the members that stream/OMCStream calls. It has no media to send and speaks no RTMP:
 * connect() opens a plain TCP connection to the address's host and port (1935 when none is given)
 * and reports, on the main looper, connecting, then connected or a failed publish, and disconnected
 * when the connection ends (closed by the peer or by stop()). It never reports net good or bad.
 * hasConnection() tells the view whether there is a connection to send on: one being made or open.
 */
package com.laifeng.sopcastsdk.stream.sender.rtmp;

import android.os.Handler;
import android.os.Looper;

import com.laifeng.sopcastsdk.stream.sender.Sender;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class RtmpSender implements Sender {
    private static final int DEFAULT_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSenderListener mListener;
    private String mAddress;
    private int mWidth;
    private int mHeight;
    private int mSampleRate;
    private int mSampleSize;
    private boolean mStereo;
    private volatile Socket mSocket;
    private volatile boolean mStopped;
    private volatile boolean mConnection;

    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }

    public void setVideoParams(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setAudioParams(int sampleRate, int sampleSize, boolean stereo) {
        mSampleRate = sampleRate;
        mSampleSize = sampleSize;
        mStereo = stereo;
    }

    public void setSenderListener(OnSenderListener listener) {
        mListener = listener;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void connect() {
        mStopped = false;
        mConnection = true;
        report(new Event() {
            public void to(OnSenderListener l) {
                l.onConnecting();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "RtmpSender");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        mStopped = true;
        mConnection = false;
        close(mSocket);
    }

    /** Whether a connection is being made or open: false before connect(), after stop() or its end. */
    public boolean hasConnection() {
        return mConnection;
    }

    private void runConnection() {
        Socket socket = new Socket();
        try {
            URI uri = new URI(mAddress);
            if (uri.getHost() == null) {
                throw new IOException("no host in " + mAddress);
            }
            int port = uri.getPort() == -1 ? DEFAULT_PORT : uri.getPort();
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
        } catch (Exception e) {
            mConnection = false;
            close(socket);
            if (!mStopped) {
                report(new Event() {
                    public void to(OnSenderListener l) {
                        l.onPublishFail();
                    }
                });
            }
            return;
        }
        mSocket = socket;
        if (mStopped) {
            close(socket);
            return;
        }
        report(new Event() {
            public void to(OnSenderListener l) {
                l.onConnected();
            }
        });
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[512];
            while (in.read(buffer) != -1) {
                // the stand-in reads and drops whatever the server sends
            }
        } catch (IOException ignored) {
            // closed by stop() or reset by the peer: both end the connection
        }
        mConnection = false;
        close(socket);
        report(new Event() {
            public void to(OnSenderListener l) {
                l.onDisConnected();
            }
        });
    }

    private void report(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    event.to(mListener);
                }
            }
        });
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private interface Event {
        void to(OnSenderListener listener);
    }
}
