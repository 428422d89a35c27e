// Stand-in for the Khalti checkout SDK's payment choices, which no registry serves.
package com.khalti.checkout.helper

enum class PaymentPreference { KHALTI }
