package com.cyrovel.launcher.worker

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// Suspends until the fused provider reports its last known location
suspend fun getLocationFromFusedProvider(
    fusedLocationClient: FusedLocationProviderClient?
) = suspendCancellableCoroutine<Location?> { continuation ->
    val resumeWithLocation: (Location?) -> Unit = { location ->
        continuation.resume(location)
    }

    // Resumes once the task completes; a null last location, a failed or cancelled task and a
    // missing client all give null.
    fusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
        resumeWithLocation(if (task.isSuccessful) task.result else null)
    } ?: resumeWithLocation(null)
}
