/*
 * Shows a list of free demo audio items fetched from the server and gives a bound DemoAudioService
 * to the list adapter. onCreate starts binding the service, checks the network, sets up the
 * RecyclerView and requests the list. The Retrofit callback keeps one item per title and then
 * builds the adapter. The service reference is shared state: the ServiceConnection callbacks set
 * and clear it, and onDestroy unbinds.
 */
package com.business.syndriaba.audiobook

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.business.syndriaba.audiobook.Adapters.DemoAudioAdapter
import com.business.syndriaba.audiobook.Constants.ConstantsMethods
import com.business.syndriaba.audiobook.api.AudioApi
import com.business.syndriaba.audiobook.interceptor.ApplicationController
import com.business.syndriaba.audiobook.pojo.AudioListGetPojo
import com.business.syndriaba.audiobook.services.DemoAudioService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.white.easysp.EasySP

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FreeDemoAudioActivity : AppCompatActivity() {
    private var isConnected = false
    internal lateinit var rv: RecyclerView
    private var messageList: ArrayList<AudioListGetPojo.Message>? = null
    internal lateinit var audioBookAdapter: DemoAudioAdapter
    /**
     * Set when the binder arrives in onServiceConnected and cleared on disconnect, so it stays
     * null until the asynchronous bind completes.
     */
    private var mBoundService: DemoAudioService? = null
    /**
     * Set as soon as bindService is called, so doUnbindService knows a connection was requested.
     */
    private var mIsBound: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_demo_audio)
        doBindService()
        ConstantsMethods.checkConnection(this)
        init()
        getListFromServer()
    }

    private fun init() {
        rv = findViewById(R.id.rvAudioList)
        rv.layoutManager = LinearLayoutManager(this)
        ConstantsMethods.checkConnection(this)
        // Reads the flag stored under ISNetworkOn just after checkConnection runs; when it is
        // false, a warning dialog is shown instead of a request.
        isConnected = EasySP.init(this).getBoolean("ISNetworkOn")

        if (isConnected) {
            getListFromServer()
        } else {
            SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection..!")
                    .setContentText("Please Check Internet Connection.")
                    .show()
        }

    }

    private fun getListFromServer() {
        messageList = ArrayList<AudioListGetPojo.Message>()
        // The stored AccessToken is sent with the request to authorize the demo list call.
        val accessToken = EasySP.init(this).getString("AccessToken")
        val audioApi = ApplicationController.retrofit.create(AudioApi::class.java)
        val call = audioApi.getDemoAudioListFromServer(accessToken)
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can touch views and show toasts directly.
        call.enqueue(object : Callback<AudioListGetPojo> {
            @SuppressLint("NewApi")
            override fun onResponse(call: Call<AudioListGetPojo>, response: Response<AudioListGetPojo>) {
                if (response.body() != null) {
                    // Turning the body into JSON and parsing it back gives a separate
                    // AudioListGetPojo, so the list changed below is not the response's own
                    // instance.
                    val gsonWriter = GsonBuilder().create()
                    val bodyJson = gsonWriter.toJson(response.body())
                    val gson = Gson()
                    val copy = gson.fromJson(bodyJson, AudioListGetPojo::class.java)
                    val audioList = copy.message
                    for (i in audioList.indices) {
                        messageList!!.add(audioList[i])
                    }
                    // Keep one entry per title
                    val listToSet = LinkedHashMap<String, AudioListGetPojo.Message>()
                    // put overwrites, so the last entry per title wins: titles A, B, A give two
                    // items, with the second A kept. Each title keeps the place of its first entry
                    // in the server's order.
                    for (message in audioList) {
                        listToSet.put(message.title, message)
                    }
                    // The list is cleared and refilled in place, so the same object now holds one
                    // item per title in first-seen order.
                    audioList.clear()
                    audioList.addAll(listToSet.values)
                    // The service is passed as it stands when the response arrives, and it is null
                    // if binding has not finished. This activity never passes a later value to the
                    // adapter.
                    audioBookAdapter = DemoAudioAdapter(audioList, this@FreeDemoAudioActivity, mBoundService, this@FreeDemoAudioActivity)
                    rv.adapter = audioBookAdapter

                } else if (response.errorBody() != null) {
                    Toast.makeText(this@FreeDemoAudioActivity, "Error", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AudioListGetPojo>, t: Throwable) {
                // A Throwable with no message appends the text null to the toast.
                Toast.makeText(this@FreeDemoAudioActivity, "Error" + t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private val mConnection = object : ServiceConnection {
        // Called when the connection with the service is established
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast expects the binder returned by DemoAudioService to be MyBinderOne; any
            // other binder type throws ClassCastException here.
            mBoundService = (service as DemoAudioService.MyBinderOne).service
        }

        // Called when the connection with the service disconnects unexpectedly
        override fun onServiceDisconnected(className: ComponentName) {
            mBoundService = null
            Toast.makeText(this@FreeDemoAudioActivity, "local_service_disconnected",
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running, and the result arrives later
     * through mConnection.
     */
    fun doBindService() {
        // Attempts to establish a connection with the service.
        bindService(Intent(this,
                DemoAudioService::class.java), mConnection,
                Context.BIND_AUTO_CREATE)
        mIsBound = true
    }

    fun doUnbindService() {
        // The guard turns repeat calls into no-ops, because the flag is cleared after the first
        // unbind.
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection)
            mIsBound = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding here limits the connection to the activity's lifetime, so the
        // ServiceConnection is not left registered after the activity is destroyed.
        doUnbindService()
    }
}
