/*
 * Shows the installed version, asks the server for an update in the background, and lets the user
 * download the offered update or open the app's store page. onCreate wires the views and posts the
 * "app.getUpdate" request with a ConfirmAction that holds this activity. onUpdateOffered later
 * stores the link and unlocks the update button. Until then, taps on that button do nothing.
 */
package sylario.lkmp.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Scroller
import android.widget.TextView
import app.core.ApiCaller
import app.dialog.ConfirmAction
import android.os.Handler
import android.os.Looper
import sylario.lkmp.R
import sylario.lkmp.space.http.PostParams
import animation.AnimationCallback as TaskRunnable

class UpdateActivity : Activity() {
   private var versionText: TextView? = null
   private var latestVersionText: TextView? = null
   @JvmField var statusText: TextView? = null
   private var updateButton: TextView? = null
   private var progressBar: ProgressBar? = null
   @JvmField var changelogView: EditText? = null
    private var loaded = false
    private var autoStart = false
   lateinit var updateMarket: View
    private var finished = false
   private var cancelled = false
    private var downloadUrl = ""
   private var session = ""

    companion object {
        const val defaultCode = 0
    }

   public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update)
        autoStart = intent.getBooleanExtra("auto", false)
        // getStringExtra returns null when the extra is absent, and toString then turns it into
        // the text "null", which is sent as the session parameter.
        session = intent.getStringExtra("session").toString()
        updateMarket = findViewById<View>(R.id.updateMarket)!!
        versionText = findViewById<View>(R.id.versionText) as TextView
        latestVersionText = findViewById<View>(R.id.latestVersionText) as TextView
        statusText = findViewById<View>(R.id.statusText) as TextView
        updateButton = findViewById<View>(R.id.updateButton) as TextView
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        changelogView = findViewById<View>(R.id.changelogView) as EditText
        // A Scroller, link movement, a 15-line limit and a null key listener make the EditText a
        // scrollable, link-clickable changelog that cannot be typed into.
        changelogView!!.setScroller(Scroller(applicationContext))
        changelogView?.movementMethod = LinkMovementMethod.getInstance()
        changelogView?.isClickable = true
        changelogView!!.maxLines = 15
        changelogView!!.isVerticalScrollBarEnabled = true
        changelogView!!.keyListener = null
        versionText!!.text = "1.2.9.7a"
        latestVersionText!!.text = "1.2.9.7a"
        statusText!!.text = "Проверка обновления...."

       // Call Update
       val params = PostParams()
       params.set("v", "1.0")
       params.set("session", session)
       params.set("v_code", 30)
       params.set("v_name", "1.2.9.7a")
       val handler = Handler(Looper.getMainLooper())
       // The request is posted in the background, so onCreate returns without waiting for the
       // answer.
       ApiCaller.postInBackground("app.getUpdate", params, ConfirmAction(9, this))
        // The loaded flag stops a download with the empty initial downloadUrl before
        // onUpdateOffered has run.
        updateButton?.setOnClickListener(View.OnClickListener {
            if (!loaded) {
                return@OnClickListener
            }
            downloadUpdate(downloadUrl)
        })
        updateMarket.setOnClickListener(View.OnClickListener { view: View? -> tryOpenMarket() })
    }

   /** The server offers an update at url: the update button now downloads it. */
   fun onUpdateOffered(url: String) {
        downloadUrl = url
        loaded = true
   }

   fun downloadUpdate(urlx: String) {
        // versions marked with "p" open the link instead of downloading it
        if ("1.2.9.7a".endsWith("p", true)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlx)))
            return
        }
        Thread(TaskRunnable(urlx, this, 8)).start()
    }

   /**
    * Tries the market: scheme first. If startActivity throws, for example when no app handles that
    * scheme, it falls back to the Play Store web page for the same package name.
    */
   fun tryOpenMarket() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

}
