// Stand-in for Zebra PrintConnect, the app that prints on a Zebra printer (a device; not the real
// app). On a Robolectric-hosted run it takes the PrintConnect services the app starts (graphic
// file or template print), keeps what each was asked to print and answers the ResultReceiver the
// way PrintConnect does: 0 once printed, or an error message when the file cannot be read.
package stubs.printconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.internal.os.IResultReceiver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrintConnect {

    private static final String EXTRA = "com.zebra.printconnect.PrintService.";

    /** What was printed, in order: the template data or the graphic file's bytes. */
    public final List<byte[]> printed = new CopyOnWriteArrayList<>();

    private final Application application;
    private volatile boolean running = true;
    private int seen;

    private PrintConnect(Application application) {
        this.application = application;
    }

    /** Starts answering the print services that the application starts from now on. */
    public static PrintConnect start(Application application) {
        PrintConnect printConnect = new PrintConnect(application);
        printConnect.seen = shadowOf(application).getAllStartedServices().size();
        Thread thread = new Thread(printConnect::run, "PrintConnect");
        thread.setDaemon(true);
        thread.start();
        return printConnect;
    }

    public void stop() {
        running = false;
    }

    private void run() {
        while (running) {
            try {
                List<Intent> started = shadowOf(application).getAllStartedServices();
                for (; seen < started.size(); seen++) {
                    Intent intent = started.get(seen);
                    if (intent.getComponent() != null && "com.zebra.printconnect".equals(intent.getComponent().getPackageName()))
                        print(intent);
                }
                Thread.sleep(10);
            } catch (ConcurrentModificationException e) {
                // the list grew while it was copied; read it again
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void print(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA + "RESULT_RECEIVER");
        byte[] data = intent.getByteArrayExtra(EXTRA + "TEMPLATE_DATA");
        if (data == null) {
            String file = intent.getStringExtra(EXTRA + "GRAPHIC_FILE_NAME");
            try {
                data = Files.readAllBytes(Paths.get(file));
            } catch (IOException | RuntimeException e) {
                Bundle error = new Bundle();
                error.putString(EXTRA + "ERROR_MESSAGE", "Cannot read " + file);
                answer(receiver, 1, error);
                return;
            }
        }
        printed.add(data);
        answer(receiver, 0, new Bundle());
    }

    /**
     * Answers through the receiver's binder, as from another process (Robolectric's send would
     * call the copy's own onReceiveResult instead).
     */
    private static void answer(ResultReceiver receiver, int resultCode, Bundle data) {
        try {
            Field binder = ResultReceiver.class.getDeclaredField("mReceiver");
            binder.setAccessible(true);
            ((IResultReceiver) binder.get(receiver)).send(resultCode, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
