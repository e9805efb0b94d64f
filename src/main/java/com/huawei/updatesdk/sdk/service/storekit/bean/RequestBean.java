/*
 * Turns a request into a sorted key=value string by reflection. First the prepare hook runs. Then
 * each field whose name ends in '_' is read and converted to text. Each value goes through
 * EncodeUtils.encode, and the pairs are joined with '&'.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

import com.huawei.updatesdk.sdk.base.utils.ReflectionUtils;
import com.huawei.updatesdk.sdk.base.utils.EncodeUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestBean
{

    public String appId;
    public String appName;
    public String url;
    private String version;

    public RequestBean()
    {
        version = "1.1";
    }

    public String toUrlParams()
        throws IllegalAccessException, IllegalArgumentException, ArrayIndexOutOfBoundsException
    {
        // Runs before any field is read, so values set by an override show up in the output.
        prepare();
        HashMap fieldMap = new HashMap();
        Field fields[] = ReflectionUtils.getFields(getClass());
        int i = fields.length;
        // Fields whose names end in '_' become parameters, keyed by the name without the suffix
        for(int j = 0; j < i; j++)
        {
            Field field = fields[j];
            // Lets non-public suffixed fields be read by the get call below.
            field.setAccessible(true);
            String fieldName = field.getName();
            if(fieldName.endsWith("_"))
                fieldMap.put(fieldName.substring(0, -1 + fieldName.length()), field);
        }

        String keys[] = new String[fieldMap.size()];
        fieldMap.keySet().toArray(keys);
        // Sorting fixes the output order: keys b and a come out as a=...&b=....
        Arrays.sort(keys);
        StringBuilder stringbuilder = new StringBuilder();
        int k = 0;
        // The body runs once before the bound check, so at least one suffixed field must exist, or
        // keys[0] throws ArrayIndexOutOfBoundsException.
        do
        {
            Field keyField = (Field)fieldMap.get(keys[k]);
            Object fieldValue = keyField.get(this);
            String value;
            // JsonBean values are written as their JSON text. Other values use String.valueOf, and
            // null fields are left out.
            if(fieldValue != null && (fieldValue instanceof JsonBean))
                value = ((JsonBean)fieldValue).toJson();
            else
            if(fieldValue != null)
                value = String.valueOf(fieldValue);
            else
                value = null;
            if(value != null)
            {
                String encoded = EncodeUtils.encode(value);
                stringbuilder.append(keys[k]).append("=").append(encoded).append("&");
            }
            k++;
        } while(k < keys.length);
        int length = stringbuilder.length();
        // Removes the '&' added after the last pair. If every value was null, an empty string is
        // returned.
        if(length > 0 && stringbuilder.charAt(length - 1) == '&')
            stringbuilder.deleteCharAt(length - 1);
        return stringbuilder.toString();
    }

    protected void prepare()
    {
    }

    public final void setVersion(String s)
    {
        version = s;
    }
}
