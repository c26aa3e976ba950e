/*
 * Holds a user's profile fields and auth token, and keeps one shared current user in the companion
 * object, along with a user storage and a profile picture. getUserObject builds the current user
 * from the stored token on demand when OAuth is off. The token-taking private constructor makes
 * itself the shared user before XMLParserKt.setZohoUserDetails fills it in, and puts the earlier
 * user back if that call throws. The data-centre getters prefer the current user's fields and fall
 * back to storage, and the parcel read and write must use the same field order.
 */
package com.zoho.creator.framework.user

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.UserStorage
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZOHOCreator

class ZOHOUser : Parcelable {

	var emailAddresses: List<String> = ArrayList()
		private set
	var displayName: String? = ""
    var authToken: String? = null
        private set
    var zuId: String? = null
	var loginName: String? = null
	private var fullName: String? = null

    private var dataCenter: String? = null
    private var dclBd: String? = null
    private var isPfx: String? = null
    var isUserHaveInstallGalleryAppPermission = false

    /**
     * When storage holds a non-empty token, this instance becomes the shared user and copies that
     * token; the storage is queried twice for it. With no usable token and OAuth disabled, the
     * shared user is cleared; with OAuth enabled, it is left unchanged.
     */
    constructor() {
    emailAddresses = ArrayList()
    displayName = ""

		// Falls back to the auth token kept in the user storage, if any
		when {
			authToken != null -> {
				userCredential = this
			}
			userStorage != null && !userStorage?.loadAuthToken().isNullOrEmpty() -> {
		        userCredential = this
		        authToken = userStorage?.loadAuthToken()
		    }
			!ZOHOCreator.oAuthImplementationEnabled -> {
	            userCredential = null
			}
	}
	}

	/**
	 * Loads details with the OAuth flag false; any exception from the parser reaches the caller
	 * after the shared user is restored.
	 */
	@Throws(ZCException::class)
	private constructor(authToken: String, isEmailRequired:Boolean) {
        emailAddresses = ArrayList()
        displayName = ""


        this.authToken = authToken
        // The instance becomes the shared current user before its details load; if
        // setZohoUserDetails throws, the previous shared user is put back.
        val previousUser = userCredential
        userCredential = this
		try {
			XMLParserKt.setZohoUserDetails(this, isEmailRequired, false)
		} catch (exception: Exception) {
			// Restores only if the shared user is still this instance, so a user the parser
			// installed meanwhile is kept.
			if (userCredential === this) {
				userCredential = previousUser
			}
			throw exception
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; zuId appears twice in the
	 * stream, so the second read is the value kept. Any nonzero byte becomes true for the
	 * permission flag.
	 */
	constructor(parcelIn: Parcel) {
        emailAddresses = ArrayList()
        displayName = ""

		displayName = parcelIn.readString()
        zuId = parcelIn.readString()
        parcelIn.readList(emailAddresses, String::class.java.classLoader)
        zuId = parcelIn.readString()
		fullName = parcelIn.readString()
		loginName = parcelIn.readString()
		isUserHaveInstallGalleryAppPermission = parcelIn.readByte() != 0.toByte()
	}

	@Throws(ZCException::class)
	constructor(
			displayName: String,
			fullName: String,
            eMailAddresses: List<String>,
            loginName: String,
			zuId: String) {

        emailAddresses = ArrayList()
        this.displayName = ""

		this.displayName = displayName
		this.fullName = fullName
		// Keeps the caller's list object itself rather than copying it.
		emailAddresses = eMailAddresses
		this.loginName = loginName
		this.zuId = zuId
	}

	fun setFullName(fullName: String?) {
		this.fullName = fullName
	}

    fun setCountry(country: String?) {
    }

    fun setLanguage(language: String?) {
    }

    fun setTimeZone(timeZone: String?) {
    }


    /**
     * Same detail loading as the token constructor but with the OAuth flag true, and it does not
     * touch the shared user.
     */
    @Throws(ZCException::class)
    fun setZohoUserDetailsForOAuth(isEmailRequired: Boolean) {
        XMLParserKt.setZohoUserDetails(this, isEmailRequired, true)
    }


    fun logout() {
		// Does nothing for a user without a token; otherwise it clears the stored token, the
		// shared user and the picture, even when this instance is not the shared user.
		if (authToken != null) {
			userStorage?.removeAuthToken()
            userCredential = null
            profilePicImage = null
		}
	}

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the Parcel constructor; authToken and the data-centre fields are not
     * written, so they are null after unparcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayName)
        dest.writeString(zuId)
        dest.writeList(emailAddresses)
        dest.writeString(zuId)
        dest.writeString(fullName)
        dest.writeString(loginName)
        dest.writeByte(if (isUserHaveInstallGalleryAppPermission) 1 else 0)
    }

    companion object {

        private var userCredential: ZOHOUser? = null
        private var userStorage: UserStorage? = null
        private var profilePicImage: Bitmap? = null

        fun getUserStorage(): UserStorage? {
            return userStorage
        }

        @JvmStatic
        fun setUserStorage(userStorage: UserStorage?) {
            this.userStorage = userStorage
        }

		@JvmStatic
		fun getProfilePicImage(): Bitmap? {
			return profilePicImage
		}

        @JvmStatic
        fun setProfilePicImage(profilePicImage: Bitmap?) {
			this.profilePicImage = profilePicImage
		}

		@JvmStatic
		@Throws(ZCException::class)
        fun getUserObject(isEmailRequired: Boolean): ZOHOUser? {

            val userStorage: UserStorage? = getUserStorage()
            // Builds a user only if none is shared, storage is set and OAuth is off; in every
            // other case it returns the shared value as it stands, which may be null.
            if (userCredential == null && userStorage != null && !ZOHOCreator.oAuthImplementationEnabled) {
			    val authToken = userStorage.loadAuthToken()
			if (authToken != null) {
				userCredential = ZOHOUser(authToken, isEmailRequired)
			}
		}
		return userCredential
	}


	@Throws(ZCException::class)
	fun getUserObject(authToken: String, isEmailRequired: Boolean,
                      dataCenter: String?, dclBd: String?,isPfx : String?): ZOHOUser {
        // Logging out first removes the old stored token before the new one is saved.
        val currentUser = getUserObject(isEmailRequired)
        currentUser?.logout()
        val userStorageObject: UserStorage? = getUserStorage()
        if (userStorageObject != null) {
            userStorageObject.saveAuthToken(authToken)
            userStorageObject.saveDataCenter(dataCenter, dclBd,isPfx)
        }
        // The data-centre fields are set only after details load, so lookups made during loading
        // fall back to the values just saved in storage. If loading throws, storage still holds
        // the new token.
        val user = ZOHOUser(authToken, isEmailRequired)
        user.dataCenter = dataCenter
        user.dclBd = dclBd
        user.isPfx = isPfx
        return user
    }

        @JvmStatic
        @Throws(ZCException::class)
        fun setZOHOUser(zohoUser: ZOHOUser) {
            userCredential = zohoUser
        }

        @JvmStatic
        fun setUserCredentialNull() {
            userCredential = null
            profilePicImage = null
        }

        @JvmStatic
        fun isUserLoggedIn():Boolean{

            // The OAuth helper's sign-in state wins; otherwise a stored token counts as logged in,
            // and with no storage the result is false.
            val zcoAuthHelper: ZCOauthHelper? = ZOHOCreator.getZCOAuthHelper()
            if(zcoAuthHelper?.isUserSignedIn() == true){
                return true
            }

            userStorage?.let {
                return it.loadAuthToken() != null
            }
            return false
        }

        @JvmStatic
        fun getAuthTokenForOAuth(): String? {
            return userStorage?.loadAuthToken()
        }


        @JvmStatic
        fun getZohoUserObjectForMigration(): ZOHOUser? {

            // The default constructor below may install the new user as the shared one, so the
            // earlier user and picture are saved first.
            if (getAuthTokenForOAuth() == null) {
                return null
       		}
		    val previousUser = userCredential
		    val previousPic = profilePicImage
		    val user = ZOHOUser()
		try {
            XMLParserKt.setZohoUserDetails(user, false, false)
		} catch (exception: ZCException) {
			exception.printStackTrace()
		}
		// Puts back the shared user that was set before, or clears any shared user the constructor
		// set, so the returned object is not the current user.
		if (previousUser == null) {
			setUserCredentialNull()
		} else {
			userCredential = previousUser
			profilePicImage = previousPic
		}
        return user
	}

        fun getDclPfx(): String? {

            // For example, a shared user whose dataCenter is null falls through to storage's
            // loadDclPfx, as does having no shared user at all.
            userCredential?.let {
                if (it.dataCenter != null) {
                    return it.dataCenter
                }
            }

            return userStorage?.loadDclPfx()
        }


        fun getDclBd(): String? {
            userCredential?.let {
                if (it.dclBd != null) {
                    return it.dclBd
                }
            }

            return userStorage?.loadDclBd()

        }

        fun isPfx(): String? {
            userCredential?.let {
                if (it.isPfx != null) {
                    return it.isPfx
                }
            }
            return userStorage?.isPfx()

        }


        /**
         * Lets Android rebuild users from a Parcel through the Parcel constructor.
         */
        @JvmField val CREATOR: Parcelable.Creator<ZOHOUser> = object : Parcelable.Creator<ZOHOUser> {
            override fun createFromParcel(parcel: Parcel): ZOHOUser {
                return ZOHOUser(parcel)
            }

            override fun newArray(size: Int): Array<ZOHOUser?> {
                return arrayOfNulls(size)
            }
        }


    }
}
