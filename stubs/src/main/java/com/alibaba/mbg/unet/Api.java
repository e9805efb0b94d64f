// Stand-in for the UNet SDK's @Api marker (com.alibaba.mbg.unet.Api): marks its public API.
package com.alibaba.mbg.unet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Api {
}
