package app.auth

/** A captcha challenge, under the name the login page takes it by. */
typealias Captcha = CaptchaData
