// Stand-in for flutter_boost's container manager (obfuscated e): the page containers now attached.
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.containers.a_2;

import java.util.ArrayList;
import java.util.List;

public class e {
    public final List<a_2> containers = new ArrayList<>();
}
