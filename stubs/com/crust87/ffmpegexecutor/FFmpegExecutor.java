// Stand-in for com.crust87.ffmpegexecutor, which no registry serves: a small replacement that copies the
// FFmpeg binary it is given to the app's files folder and really runs it, off the UI thread.
package com.crust87.ffmpegexecutor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class FFmpegExecutor {

    public interface FFmepgExecutorListener {
        void onReadProcessLine(String line);

        void onError(Exception e);

        void onFinishProcess();
    }

    private final File mBinary;
    private final ArrayList<String> mCommands = new ArrayList<>();
    private FFmepgExecutorListener mListener;

    public FFmpegExecutor(Context context, InputStream binaryStream) throws IOException {
        mBinary = new File(context.getFilesDir(), "ffmpeg");
        OutputStream out = new FileOutputStream(mBinary);
        byte[] buffer = new byte[8192];
        for (int read; (read = binaryStream.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        out.close();
        binaryStream.close();
        mBinary.setExecutable(true);
    }

    public void setFFmepgExecutorListener(FFmepgExecutorListener listener) {
        mListener = listener;
    }

    /** Clears the arguments of the previous run. */
    public void init() {
        mCommands.clear();
    }

    public FFmpegExecutor putCommand(String command) {
        mCommands.add(command);
        return this;
    }

    /** Runs the binary with the arguments put so far, handing each output line to the listener. */
    public void executeCommandAsync() {
        final ArrayList<String> command = new ArrayList<>(mCommands);
        command.add(0, mBinary.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        mListener.onReadProcessLine(line);
                    }
                    process.waitFor();
                } catch (Exception e) {
                    mListener.onError(e);
                    return;
                }
                mListener.onFinishProcess();
            }
        }).start();
    }
}
