package com.cyrovel.launcher.ui.search

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.repository.AccelContact
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound arity-1 reference to SearchFragment.handleContactsResult; invoke forwards each result to
 * the fragment given as receiver.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class SearchContactsResultHandler(fragment: SearchFragment) : FunctionReference(1,
    fragment
), (Resource<List<AccelContact>>) -> Unit {
    override val name: String
        get() = "handleContactsResult"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchFragment::class.java)
    }

    override fun getSignature(): String {
        // JVM descriptor: one Resource parameter, void return.
        return "handleContactsResult(Lcom/cyrovel/launcher/Resource;)V"
    }

    override fun invoke(p1: Resource<List<AccelContact>>) {
        (this.receiver as SearchFragment).handleContactsResult(p1)
    }
}
