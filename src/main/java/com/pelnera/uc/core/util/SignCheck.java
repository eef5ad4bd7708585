/*
 * Computes a digest fingerprint of the app's first signing certificate and compares it with fixed
 * expected values. getCertificateSHA1Fingerprint reads the signatures from PackageManager,
 * choosing the API by SDK level. It parses the first signature as an X.509 certificate, hashes its
 * encoded form with the algorithm named by type, and formats the bytes as colon-separated
 * uppercase hex. check calls it and accepts only an exact match.
 */
package com.pelnera.uc.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheck {
    private static final String TAG = "sign";

    /**
     * Algorithm name passed to MessageDigest.getInstance; the constructor always overwrites this
     * default with its argument.
     */
    private String type = "SHA1";
    /**
     * Expected fingerprint, in the form byte2HexFormatted produces: uppercase hex pairs joined by
     * colons.
     */
    private String sha1RealCer = "60:17:88:EE:00:65:BA:5C:9F:53:5C:87:9E:7C:46:81:56:03:93:AC";
    private String md5RealCer = "签名MD5";
    private Context context = null;
    /**
     * Holds the fingerprint most recently computed by check.
     */
    private String cer = null;

    public SignCheck(Context context, String type) {
        this.context = context;
        this.type = type;
    }


    public String getCertificateSHA1Fingerprint() {
        //获取包管理器
        PackageManager pm = this.context.getPackageManager();
        //获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意
        //在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        String packageName = this.context.getPackageName();
        //返回包括在包中的证书信息
        String ret = "";
        try {
            Signature[] signatures;
            // API 28 and below read signatures with GET_SIGNATURES; newer levels read the current
            // signers from signingInfo with GET_SIGNING_CERTIFICATES.
            if (Build.VERSION.SDK_INT <= 28) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            } else {
                //新版本
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
                        this.context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signings = packageInfo.signingInfo.getApkContentsSigners();
                signatures = signings;
            }
            //这里仅仅取了第一个签名
            byte[] cert = signatures[0].toByteArray();
            //将签名转换为字节数组流
            ByteArrayInputStream input = new ByteArrayInputStream(cert);
            //证书工厂类
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            //X509 证书，X.509 是一种非常通用的证书格式
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            //加密算法的类，这里的参数可以使 MD5,SHA1
            MessageDigest md = MessageDigest.getInstance(type);
            //计算证书编码的摘要
            byte[] publicKey = md.digest(c.getEncoded());
            //字节到十六进制的格式转换
            ret = byte2HexFormatted(publicKey);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including an algorithm name in type that MessageDigest does not know,
        // leaves ret as "", which check then treats as a mismatch.
        return ret.trim();
    }

    /**
     * 将指定 byte 数组转换成字符串
     *
     * @param signature byte输入数据
     * @return 16进制字符输出
     */
    private String byte2HexFormatted(byte[] signature) {
        StringBuilder r = new StringBuilder(signature.length * 2);
        for (int i = 0; i < signature.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so only the last two characters are
            // kept. For example, byte -1 gives "ffffffff", trimmed to "ff"; byte 10 gives "a",
            // padded to "0a"; both are then uppercased.
            String h = Integer.toHexString(signature[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            r.append(h.toUpperCase());
            // 分割字符串
            if (i < (signature.length - 1)) {
                r.append(':');
            }
        }
        return r.toString();
    }

    /**
     * 校验签名
     *
     * @return boolean
     */
    public boolean check() {
        if (sha1RealCer != null || md5RealCer != null) {
            cer = getCertificateSHA1Fingerprint();
            // String.equals is exact and case-sensitive, so type must name the algorithm the
            // expected value was computed with.
            if (cer.equals(sha1RealCer) || cer.equals(md5RealCer)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
