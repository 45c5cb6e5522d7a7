/*
 * Loads the user's audio list from the server into a RecyclerView and passes playback progress
 * from the bound AudioPlayerService to the matching row. Each onStart registers the fragment as
 * the service callback and runs init, which builds the loading dialog and finds views through the
 * host activity. It then fetches the list if the stored network flag is on. A successful fetch
 * keeps one entry per title, installs the adapter and sets getInitAdapter. onResume and onPause
 * toggle the "ISSLEEP" preference, which onProgressUpdated checks together with getInitAdapter
 * before it touches any row.
 */
package com.business.syndriaba.audiobook.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.business.syndriaba.audiobook.Adapters.AudioBookAdapter
import com.business.syndriaba.audiobook.Constants.ConstantsMethods
import com.business.syndriaba.audiobook.HomeActivity
import com.business.syndriaba.audiobook.R
import com.business.syndriaba.audiobook.api.AudioApi
import com.business.syndriaba.audiobook.interceptor.ApplicationController
import com.business.syndriaba.audiobook.pojo.AudioListGetPojo
import com.business.syndriaba.audiobook.services.AudioPlayerService
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.white.easysp.EasySP

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment lint expects a no-argument constructor; this one takes the activity and bound service,
 * so that check is suppressed. HomeActivity never lets the system re-create it.
 */
@SuppressLint("ValidFragment")
class AudioBookFragment(homeActivity: HomeActivity, mBoundService: AudioPlayerService) : Fragment(), AudioPlayerService.Callback {


    private val TAG = "AudioFragment"
    /**
     * Views are looked up with the activity's findViewById, which searches the whole window, so
     * the ids used in init must be unique there.
     */
    internal var activity: Activity = homeActivity
    var service: AudioPlayerService = mBoundService
    lateinit var progressBar: ProgressBar
    internal lateinit var rv: RecyclerView
    internal lateinit var lm: LinearLayoutManager
    internal lateinit var audioBookAdapter: AudioBookAdapter
    lateinit var tvBuffer: TextView
    /**
     * Gets every server item, duplicates included, and is reset on each fetch; the adapter gets
     * the deduplicated list instead.
     */
    private var messageList: ArrayList<AudioListGetPojo.Message>? = null
    var isConnected: Boolean = false
    /**
     * Guards the lateinit audioBookAdapter: onProgressUpdated reads it only after this is true,
     * since reading it unassigned would throw UninitializedPropertyAccessException.
     */
    var getInitAdapter: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_book, container, false)
    }

    override fun onStart() {
        super.onStart()
        ConstantsMethods.checkConnection(activity)
        // Registered before the list loads, so progress callbacks can arrive while getInitAdapter
        // is still false.
        service.setCallBack(this)
        // Runs on every start, so coming back to the fragment rebuilds the dialog and fetches the
        // list again.
        init()
        Log.d("IS Sleep","I am in On Start")

    }

    override fun onResume() {
        super.onResume()
        // True only between onResume and onPause; onProgressUpdated updates rows only while it is
        // true.
        EasySP.init(activity).putBoolean("ISSLEEP", true)
    }


    override fun onPause() {
        super.onPause()
        EasySP.init(activity).putBoolean("ISSLEEP", false)

    }

    /**
     * Only delegates; nothing from this fragment is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    /**
     * Created in init before any fetch; getAudioListFromServer shows it and both Retrofit
     * callbacks cancel it.
     */
    private lateinit var pDialog: SweetAlertDialog
    private fun init() {

        pDialog = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
        pDialog.progressHelper.barColor = Color.parseColor("#A5DC86")
        pDialog.titleText = "Loading"
        pDialog.setCancelable(false)

        rv = activity.findViewById(R.id.rvAudioList)
        progressBar = activity.findViewById(R.id.proBar)
        tvBuffer = activity.findViewById(R.id.tvBuffer)
        lm = LinearLayoutManager(activity)
        rv.layoutManager = lm


        ConstantsMethods.checkConnection(activity)

        // Read after the check call; when false no request is sent, only a warning shows, and the
        // list stays empty with getInitAdapter false.
        isConnected = EasySP.init(activity).getBoolean("ISNetworkOn")
        if (isConnected) {
            getAudioListFromServer()
        } else {



            SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection..!")
                    .setContentText("Please Check Internet Connection.")
                    .setConfirmClickListener {
                        it.cancel()
                    }
                    .show()




        }
    }


    private fun getAudioListFromServer() {
        // Not cancelable, so the user waits until onResponse or onFailure closes it.
        pDialog.show()
        messageList = ArrayList()
        val accesstoken = EasySP.init(activity).getString("AccessToken")

        val audioApi = ApplicationController.retrofit.create(AudioApi::class.java)
        val call = audioApi.getAudioListFromServer(accesstoken)
        // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so the
        // dialogs and adapter can be touched directly.
        call.enqueue(object : Callback<AudioListGetPojo> {
            override fun onResponse(call: Call<AudioListGetPojo>, response: Response<AudioListGetPojo>) {
                pDialog.cancel()

                // If both body and errorBody are null, the dialog closes and nothing else is
                // shown.
                if (response.body() != null) {
                    // The Gson round trip builds new objects, so clearing and refilling listItem
                    // below leaves response.body() unchanged.
                    val gsonWriter = GsonBuilder().create()
                    val bodyJson = gsonWriter.toJson(response.body())
                    val gson = Gson()
                    val copy = gson.fromJson(bodyJson, AudioListGetPojo::class.java)
                    val listItem = copy.message
                    // An empty list shows the subscribe prompt, and no adapter is set.
                    if (!listItem.isEmpty()) {
                        for (i in listItem.indices) {
                            messageList!!.add(listItem[i])
                        }
                        // Keep a single entry per title, in the server's order
                        val hashMap = LinkedHashMap<String?, AudioListGetPojo.Message>()
                        for (items in listItem) {
                            // A later item with a repeated title replaces the value but keeps the
                            // first position: titles A, B, A become two rows, the second A item
                            // first, then B. Items with a null title collapse into one entry.
                            hashMap[items.title] = items

                        }
                        // Clearing and refilling reuses the same list object that the adapter then
                        // receives.
                        listItem.clear()

                        listItem.addAll(hashMap.values)

                        audioBookAdapter = AudioBookAdapter(listItem, activity, service, activity)
                        rv.adapter = audioBookAdapter
                        // Set only after rv has its adapter, so progress updates never reach an
                        // unassigned audioBookAdapter.
                        getInitAdapter = true
                    } else {

                        SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("No item Found.")
                                .setContentText("To Listen the audio please Subscribe.")
                                .setConfirmClickListener {
                                    it.cancel()
                                }
                                .show()
                    }

                } else if (response.errorBody() != null) {

                    // The body is expected as {"error":{"error_message":...}}. Any other shape, such
                    // as a gateway's error page, is shown as a toast with the exception message.
                    try {
                        // string() consumes the error body, so it can be read only once.
                        val json = JSONObject(response.errorBody()!!.string())
                        val errorObject = JSONObject(json.get("error").toString())
                        val errorMessage = errorObject.get("error_message").toString()


                        SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong!")
                                .setContentText(errorMessage)
                                .setConfirmClickListener {
                                    it.cancel()
                                }.setCancelClickListener {
                                    it.cancel()
                                }
                                .show()
                    } catch (e: Exception) {
                        Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<AudioListGetPojo>, t: Throwable) {
                pDialog.cancel()
                // Covers network failures and failures to convert the response; the dialog still
                // closes first.
                Toast.makeText(activity, "Error" + t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * position selects the adapter row, and progress, duration and bufferedPosition are passed to
     * that row's holder unchanged.
     */
    override fun onProgressUpdated(progress: Int, position: Int, bufferedPosition: Int, duration: Int, player: SimpleExoPlayer) {
        Log.d(TAG, "  " + position+" "+progress)

        // Both must hold: the fragment is resumed and the adapter exists.
        if (EasySP.init(activity).getBoolean("ISSLEEP") && getInitAdapter) {

            val myHolder = audioBookAdapter.getMyHolder(position)

            // A null holder is skipped, so that update changes no row.
            if (myHolder != null) {
                val sbProgress = myHolder.sbProgress
                // The seek bar is enabled before the first update reaches it.
                sbProgress.isEnabled = true
                myHolder.updateSeekBarProgress(progress, duration, bufferedPosition, myHolder, position, player)


            }
        }
    }
}
