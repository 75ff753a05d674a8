/*
 * Carries the H5 page's string parameters as one Serializable object and turns them into an upload
 * request. The per-shot image type is set separately and applied only when the request is built.
 */
package com.jalvirex.mobile.account.entity;

import com.android.thinkive.framework.compatible.Parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * H5 开户页交给拍照上传页的参数 (url, img_type, user_id, uuid, r, signMsg, clientinfo, jsessionid,
 * mobile_no, isBack), 以及已识别的身份证正面结果 (front_result, JSON 文本)。
 */
public class IntentTransformer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> params;
    /**
     * Set for each capture by setCurrentImageType; it is null until then and never enters params.
     */
    private String currentImageType;

    public IntentTransformer(Map<String, String> params) {
        // Copied into a private HashMap, so later changes to the caller's map do not reach this
        // object, and the copy is serializable whatever Map type was passed in.
        this.params = new HashMap<String, String>(params);
    }

    public String getUrl() {
        return params.get("url");
    }

    public String getImgType() {
        return params.get("img_type");
    }

    public void setCurrentImageType(String imageType) {
        this.currentImageType = imageType;
    }

    /**
     * 上传请求的参数: 全部传入参数, img_type 为当前要拍的类型
     */
    public Parameter createParameter() {
        Parameter parameter = new Parameter();
        for (Map.Entry<String, String> e : params.entrySet()) {
            parameter.addParameter(e.getKey(), e.getValue());
        }
        // Added after the copied entries; while unset, the img_type from params is sent unchanged.
        if (currentImageType != null) {
            parameter.addParameter("img_type", currentImageType);
        }
        return parameter;
    }

    public String getFrontResult() {
        return params.get("front_result");
    }
}
