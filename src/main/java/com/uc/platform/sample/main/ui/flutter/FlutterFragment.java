/*
 * Flutter page hosted as a routed fragment. It hands each lifecycle step, permission result, back
 * press and activity result to a flutterContainer built in onAttach. In return it answers the
 * container's callbacks for engine, splash screen, platform plugin, transparency mode, url and
 * params. onPrepareLaunch turns the route bundle into a params map next to the url. mG and mH read
 * "url" and "params" back from the fragment arguments.
 */
package com.uc.platform.sample.main.ui.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.idlefish.flutterboost.c;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.containers.a_2;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.sample.main.ui.DefaultPresenter;

import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/flutter/flutterFragment")
public class FlutterFragment extends BaseFragment<DefaultPresenter> implements a_2.a_3
{

    @interface ActivityCallThrough {
    }

    /**
     * Created in onAttach and set to null in onDetach; the other overrides call into it, so they
     * rely on running between those two.
     */
    a_2 flutterContainer;

    @Override
    public void onPrepareLaunch()
    {
        // A route hands the page a flat bundle; the container reads the page from "url" and
        // "params" (mG/mH), so they are put in place before the launch.
        BoostFlutterActivity.SerializableMap params = new BoostFlutterActivity.SerializableMap();
        params.setMap(new HashMap<String, Object>());
        // Copies each entry of the route bundle before "url" and "params" are added, so the map
        // holds only the caller's values; e.g. a bundle {key: "value"} yields {key=value} under
        // "params", beside url "/flutter/flutterFragment".
        for (String key : mBundle.keySet())
        {
            params.getMap().put(key, mBundle.get(key));
        }
        mBundle.putString("url", "/flutter/flutterFragment");
        mBundle.putSerializable("params", params);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The container takes this fragment as its host and is built on attach, so it exists
        // before onCreateView asks it for the view.
        flutterContainer = new a_2(this);
        flutterContainer.mI();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view comes from the container; no layout is inflated here.
        return flutterContainer.mJ();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        flutterContainer.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        flutterContainer.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        flutterContainer.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        flutterContainer.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        flutterContainer.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Detach is reported first, then the container is released, then the reference dropped, so
        // the field never points at a released container.
        flutterContainer.onDetach();
        flutterContainer.release();
        flutterContainer = null;
    }

    /**
     * Forwarded without calling super, like onActivityResult, so only the container sees these
     * results.
     */
    @Override
    @ActivityCallThrough
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        flutterContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @ActivityCallThrough
    public final boolean onBackPressed()
    {
        // Returns true whatever the container does, so the host treats every back press as
        // consumed here.
        flutterContainer.onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        flutterContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        flutterContainer.onLowMemory();
    }

    @NonNull
    @Override
    public final FlutterView.TransparencyMode getTransparencyMode()
    {
        // Reads the mode name from the arguments and defaults to transparent; a name that is not a
        // TransparencyMode constant makes valueOf throw IllegalArgumentException.
        return FlutterView.TransparencyMode.valueOf(getArguments().getString("flutterview_transparency_mode", FlutterView.TransparencyMode.transparent.name()));
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen()
    {
        FragmentActivity activity = getActivity();
        // A splash screen is only taken from a host activity that provides one; otherwise null is
        // returned.
        if (activity instanceof SplashScreenProvider)
        {
            SplashScreenProvider provider = (SplashScreenProvider) activity;
            return provider.provideSplashScreen();
        }
        return null;
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context)
    {
        return c.mt().ahG;
    }

    @Nullable
    @Override
    public final PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine)
    {
        // The plugin is only built when a non-null activity is passed, and it is built on
        // getActivity() rather than on that argument.
        return activity != null
                ? new PlatformPlugin(getActivity(), flutterEngine.getPlatformChannel())
                : null;
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine)
    {
        FragmentActivity fragmentActivity = getActivity();
        // Engine setup is delegated to the host activity when it implements
        // FlutterEngineConfigurator; otherwise the engine is left unchanged.
        if (fragmentActivity instanceof FlutterEngineConfigurator)
        {
            ((FlutterEngineConfigurator) fragmentActivity).configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine)
    {

    }

    @Override
    public final String mG()
    {
        return getArguments().getString("url");
    }

    @Override
    public final Map mH()
    {
        // Casts the "params" entry to the SerializableMap type onPrepareLaunch stores; a missing
        // entry gives a NullPointerException.
        return ((BoostFlutterActivity.SerializableMap) getArguments().getSerializable("params")).getMap();
    }

    @Override
    public final Class getFragmentClass() {
        return FlutterActivity.class;
    }
}
