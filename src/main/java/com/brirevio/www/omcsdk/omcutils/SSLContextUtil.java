/*
 * Builds a TLS SSLContext that trusts the certificate bundled as a raw resource, and hands it,
 * with a hostname verifier, to the HTTP client layer. init loads that X.509 certificate into an
 * empty in-memory key store, builds key and trust managers from the store, initializes the
 * context, and then asks OMCClientManager to rebuild its client. hasInit only reports whether
 * sslContext has been assigned.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;

import com.brirevio.www.omcsdk.R;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCClientManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * 管理安全连接
 */

public class SSLContextUtil {

    private static final String TAG = "OMCHttpClient";

    //单例
    private static final class Holder {
        private static final SSLContextUtil instance = new SSLContextUtil();
    }
    private SSLContextUtil(){}

    public static SSLContextUtil getInstance() {
        return Holder.instance;
    }

    private SSLContext sslContext;

    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform default verifier, so the standard host name checks apply
            // to each connection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public void init(Context context) {
        if(context == null) {
            LogUtil.e(TAG, "SSLContextUtil has not init.");
            return;
        }
        try {
            sslContext = SSLContext.getInstance("TLS");
            InputStream inStream = context.getResources().openRawResource(R.raw.omc_root_ca);
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(inStream);
            KeyStore kStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty store; its only entry, "trust", is the
            // bundled certificate.
            kStore.load(null, null);
            kStore.setCertificateEntry("trust", cer);
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyFactory.init(kStore, null);
            TrustManagerFactory tFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tFactory.init(kStore);

            // OMCClientManager is told to update only after this call succeeds, so its client
            // picks up the context only once the context is fully set up.
            sslContext.init(keyFactory.getKeyManagers(), tFactory.getTrustManagers(), new SecureRandom());
            LogUtil.i(TAG, "SSLContextUtil has init.");

            //更新httpClient支持的SSLContext
            OMCClientManager.getInstance().updateClient();
        } catch (NoSuchAlgorithmException e) {
            // Each failure is only printed; the client update is skipped and the error does not
            // reach the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public boolean hasInit() {
        return sslContext != null;
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
