/*
 * Takes callbacks from other threads through its public dispatcher objects. Each dispatcher posts
 * a coded message to a single Handler, so listeners and subclass hooks run on the thread that
 * constructed the bridge. Raw text (code 1) passes through a ResponseParser. A non-empty result
 * reaches the text observer and onTextReceived, and pairs the parser reports go through
 * TransportListener to the pair observer and onTransportResult. Key-value results (code 2) skip
 * the parser and go to the sink and onPairReceived.
 */
package app.service.bridge;

import android.content.Context;
import android.os.Handler;

import app.listener.CloseListener;
import app.listener.ErrorListener;
import app.listener.IntentRewriter;
import app.listener.KeyValueSink;
import app.listener.PairObserver;
import app.listener.ReadyListener;
import app.listener.TextObserver;
import scan.service.ResponseParser;

/**
 * MessageBridge - przelacznik komunikatow
 *
 * Klasa bazowa przekazujaca komunikaty do watku glownego przez Handler
 * i interpretujaca (parse) je przez parser odpowiedzi.
 */
public abstract class MessageBridge {

    protected Context context;

    /**
     * Przesylaj otrzymane wiadomości do tych metod
     */
    private TextObserver textObserver = null;
    /**
     * These fields are package-private so the handler and listener classes in this package can
     * read them. Each is checked for null before use, so leaving one unset just skips that
     * delivery.
     */
    PairObserver pairObserver = null;
    KeyValueSink keyValueSink = null;

    ReadyListener readyListener = null;
    CloseListener closeListener = null;
    ErrorListener errorListener = null;
    IntentRewriter intentRewriter = null;
    public ReadyCallback readyCallback = new ReadyDispatcher( this );
    public IntentInterceptor intentInterceptor = new IntentInterceptorImpl( this );
    public IdleCallback idleCallback = new IdleCallbackImpl( this );
    public ErrorTrigger errorTrigger = new ErrorDispatcher( this );
    public TextListener textListener = new TextDispatcher( this );
    public ResultListener resultListener = new ResultDispatcher( this );
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the constructing thread, which must have one.
     */
    protected Handler handler = new BridgeHandler( this );

    private ResponseParser parser;

    public MessageBridge(Context context) {
        this.context = context;
        // The parser is set up in the constructor, so dispatchMessage always finds it set.
        initParser();
    }

    private void initParser() {
        parser = new ResponseParser();
        parser.setListener( new TransportListener( this ) );
    }

    protected abstract void onTextReceived(String message);

    protected abstract void onPairReceived(String key, String value);

    protected void dispatchMessage(String message) {
        String parsed = parser.parse( message );
        // An empty parse result is dropped for both receivers. parse must not return null, or the
        // equals calls throw.
        if (textObserver != null && !parsed.equals( "" )) {
            textObserver.onText( parsed );
        }
        if (!parsed.equals( "" )) {
            onTextReceived( parsed );
        }
    }
    protected abstract void onTransportResult(String key, String value);
}
