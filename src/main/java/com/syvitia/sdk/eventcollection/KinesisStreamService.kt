/*
 * A stream on AWS Kinesis. write keeps each packet's JSON record as one line of a file in the
 * stream's cache directory; flush sends the kept records to the stream in one PutRecords call and
 * deletes them, or keeps them for the next flush when the call fails; purgeBuffer deletes them
 * unsent. The client signs with the keys of AWSKinesisStreamConfig and talks to the address of
 * the game's servers (IGGSDK's server address) in the stream's region.
 */
package com.syvitia.sdk.eventcollection

import android.content.Context
import com.amazonaws.SDKGlobalConfiguration
import com.amazonaws.auth.AWSStaticCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.client.builder.AwsClientBuilder
import com.amazonaws.services.kinesis.AmazonKinesis
import com.amazonaws.services.kinesis.AmazonKinesisClientBuilder
import com.amazonaws.services.kinesis.model.PutRecordsRequest
import com.amazonaws.services.kinesis.model.PutRecordsRequestEntry
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.util.LogUtils
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID

class KinesisStreamService(
    context: Context,
    config: AWSKinesisStreamConfig,
    region: String,
    private val streamName: String
) : IStreamService {

    override val cacheDir: String = File(context.cacheDir, "event_stream_$streamName").path
    private val records = File(cacheDir, "records")
    private val client: AmazonKinesis

    init {
        // The stream's JSON protocol rather than CBOR.
        System.setProperty(SDKGlobalConfiguration.AWS_CBOR_DISABLE_SYSTEM_PROPERTY, "true")
        client = AmazonKinesisClientBuilder.standard()
            .withCredentials(AWSStaticCredentialsProvider(BasicAWSCredentials(config.accessKeyId, config.secretKey)))
            .withEndpointConfiguration(
                AwsClientBuilder.EndpointConfiguration(IGGSDK.sharedInstance().serverAddress, region)
            )
            .build()
    }

    override fun write(packet: EventPacket) {
        File(cacheDir).mkdirs()
        records.appendText(packet.stringify() + "\n")
    }

    override fun flush() {
        if (!records.exists()) {
            return
        }
        val entries = records.readLines().map {
            PutRecordsRequestEntry().withData(ByteBuffer.wrap(it.toByteArray()))
                .withPartitionKey(UUID.randomUUID().toString())
        }
        try {
            client.putRecords(PutRecordsRequest().withStreamName(streamName).withRecords(entries))
            records.delete()
        } catch (e: Exception) {
            LogUtils.e(TAG, "records kept: sending to $streamName failed", e)
        }
    }

    override fun purgeBuffer() {
        records.delete()
    }

    companion object {
        private const val TAG = "KinesisStreamService"
    }
}
