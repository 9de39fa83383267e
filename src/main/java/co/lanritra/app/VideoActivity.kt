/*
 * Plays one product video in full screen and lets the user send a delete request back to the
 * screen that opened it. The companion helper starts it with product and video ids. onCreate reads
 * those ids and asks ProductViewModel for the video. The observed result supplies the URL, and
 * initializePlayer builds an ExoPlayer from it that reads through the app's shared cache. From
 * Android N the player lives between onStart and onStop; below N it lives between onResume and
 * onPause. The position and play state saved on release are applied again when the player is next
 * built.
 */
package co.lanritra.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.ActivityVideoBinding
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.modules.product.ProductViewModel
import co.lanritra.app.modules.productedit.ProductEditActivity
import co.lanritra.app.network.Resource

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util

import kotlin.jvm.JvmStatic

class VideoActivity : BaseActivity() {

    private lateinit var playerView: PlayerView
    /**
     * Null means no live player; onResume checks this to decide whether to build one, and
     * releasePlayer reads it to save state.
     */
    private var simpleExoplayer: SimpleExoPlayer? = null
    var videoUrl: String? = null
    var videoId: String? = null
    var productId: String? = null
    /**
     * These three fields start at window 0, position 0, playing; releasePlayer updates them and
     * initializePlayer restores them.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    var requestCode: Int? = null
    private lateinit var textViewDelete: TextView
    private lateinit var imageBack: ImageView
    private lateinit var progressBar: ProgressBar
    lateinit var viewModel: ProductViewModel
    lateinit var binding: ActivityVideoBinding

    override fun getActivityTag() = VideoActivity::class.java.simpleName

    companion object {
        @JvmStatic
        fun beginActivityForResult(
            activity: Activity,
            productId: String?,
            videoId: String?,
            requestCode: Int
        ) {
            val intent = Intent(App.context, VideoActivity::class.java)
            intent.putExtra("CallingActivity", activity.javaClass.name)
            intent.putExtra("video_id", videoId)
            intent.putExtra("product_id", productId)
            intent.putExtra("requestCode", requestCode)
            // The caller gets requestCode back in onActivityResult, together with the DELETE_VIDEO
            // result set in showConfirmationDialog.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationBarColor(ContextCompat.getColor(this, R.color.black))
        setStatusBarColor(ContextCompat.getColor(this, R.color.black))
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        textViewDelete = findViewById(R.id.delete_image)
        imageBack = findViewById(R.id.image_back)
        progressBar = findViewById(R.id.progress_loading)
        playerView = findViewById(R.id.exo_video_view)
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(ProductViewModel::class.java)
        // This must run before fetchProductData, because it fills the videoId and productId passed
        // there.
        collectIntentData()
        handleClicks()
        viewModel.fetchProductData(videoId, productId)
        observeViewModelChanges()

    }

    private fun releasePlayer() {
        val player = playerView.player
        player?.release()
        // Position, window and playWhenReady are taken before release. Nulling the field
        // afterwards forces the next onStart or onResume to build a fresh player.
        if (simpleExoplayer != null) {
            playbackPosition = simpleExoplayer!!.currentPosition
            currentWindow = simpleExoplayer!!.currentWindowIndex
            playWhenReady = simpleExoplayer!!.playWhenReady
            simpleExoplayer!!.release()
        }
        simpleExoplayer = null
    }

    public override fun onStart() {
        super.onStart()
        // From N the activity can be visible while paused in multi-window, so the player is built
        // as soon as it starts.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer(videoUrl)
        }
    }

    public override fun onResume() {
        super.onResume()
        // This also retries on N and above when onStart built nothing. For example, on first
        // launch videoUrl is still null, so both calls return early until the fetch succeeds.
        if (Util.SDK_INT < Build.VERSION_CODES.N || (simpleExoplayer == null)) {
            initializePlayer(videoUrl)
        }
    }

    private fun initializePlayer(videoUrl: String?) {
        // No player is made until a URL exists; the SUCCESS branch in observeViewModelChanges
        // calls back in once it does.
        if (videoUrl == null) {
            return
        }
        val player = SimpleExoPlayer.Builder(this)
            .build()
        playerView.player = player
        val mediaItem = MediaItem.fromUri(
            Uri.parse(
                videoUrl
            )
        )
        // Allows a redirect to switch between http and https.
        val httpDataSourceFactory: DefaultHttpDataSource.Factory =
            DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        // Wraps the HTTP factory so that non-network URIs can also be read.
        val defaultDataSourceFactory: DefaultDataSource.Factory =
            DefaultDataSource.Factory(this, httpDataSourceFactory)

        // Enable caching to minimize repeat requests.
        val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory()
            .setCache(App.getInstance().simpleCache)
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // Reads try the shared cache first. FLAG_IGNORE_CACHE_ON_ERROR sends reads straight to the
        // upstream source after a cache error.
        val mediaSource: MediaSource =
            ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem)
        // The position is reset here, and seekTo then puts back the saved window and position
        // before prepare starts loading.
        player.setMediaSource(mediaSource, true)
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        player.playWhenReady = playWhenReady
        player.seekTo(currentWindow, playbackPosition)
        player.prepare()

        // Only buffering and ready change the spinner; idle and ended leave it as it is.
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        showProgress()
                    }
                    Player.STATE_READY -> {
                        hideProgress()
                    }
                }
            }
        })
        // The player is stored only once fully set up, so releasePlayer and the onResume null
        // check see it.
        simpleExoplayer = player
    }

    private fun handleClicks() {
        textViewDelete.setOnClickListener { showConfirmationDialog() }
        imageBack.setOnClickListener { finish() }


    }

    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_confirmation))
            .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_video))
        builder.setPositiveButton(
            getString(R.string.action_delete)
        ) { di: DialogInterface, i: Int ->
            val intent = Intent()
            intent.putExtra("video_id", videoId)
            // This activity deletes nothing itself; the caller gets DELETE_VIDEO with the video id
            // and must act on it.
            setResult(ProductEditActivity.DELETE_VIDEO, intent)
            di.dismiss()
            finish()
        }
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) { di: DialogInterface, _ ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun observeViewModelChanges(){
        // LOADING shows the spinner. SUCCESS keeps the URL and starts playback. ERROR hides the
        // spinner and shows the exception message as a toast.
        viewModel.videoUrl.observe(this, EventObserver {
            when (it.status) {
                Resource.Status.LOADING -> {

                    showProgress()
                }
                Resource.Status.SUCCESS -> {
                    // The field is kept so that after onStop releases the player, the next onStart
                    // or onResume can rebuild it from the same URL.
                    videoUrl = it.data
                    hideProgress()
                    handleData(it.data)
                }
                Resource.Status.ERROR -> {
                    hideProgress()
                    Toast.makeText(this, it.exception.message, Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })
    }

    private fun handleData(videoUrl: String?) {
        // A SUCCESS whose data is null throws NullPointerException here instead of returning
        // quietly.
        initializePlayer(videoUrl!!)
    }


    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
    }



    public override fun onPause() {
        super.onPause()
        // Below N the release is paired with the onResume setup.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        // From N the release is paired with the onStart setup, so playback continues while the
        // activity stays visible but paused.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    private fun collectIntentData() {
        // Either id is null when its extra is missing, and is passed to fetchProductData as it is.
        videoId = intent.getStringExtra("video_id")
        productId = intent.getStringExtra("product_id")
    }


}
