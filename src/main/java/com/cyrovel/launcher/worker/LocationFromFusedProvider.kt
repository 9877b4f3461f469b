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

    // Resumes only from the success listener; a null last location is passed through as null.
    fusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
        resumeWithLocation(location)
    }
}
