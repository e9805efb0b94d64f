package com.efs.sdk.base.b;

import com.efs.sdk.base.core.Globals;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.k.FileDirs;
import com.efs.sdk.base.k.FileUtils;

import java.io.File;

/** Writes a message's body into the module's ready dir, named by FileUtils.buildName. */
public class Sink {
    public void write(Message msg) {
        File dir = FileDirs.getReadyDir(Globals.config.application, Globals.config.configFileName);
        FileUtils.writeBytes(new File(dir, FileUtils.buildName(msg)), msg.body);
    }
}
