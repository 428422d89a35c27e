// Stand-in for Firebase's instance id result: the token this install keeps.
package com.google.firebase.iid

class InstanceIdResult(val token: String)
