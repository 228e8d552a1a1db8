package com.lantenex.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lantenex.app.databinding.FragmentMoreBinding

/**
 * "More" menu that shows items not in the primary bottom nav:
 * HVAC, Energy, Sessions, Settings, Connect.
 *
 * Uses a simple card-based layout with tap-to-navigate behavior.
 * The actual fragment host switching is done via the NavigationHost interface.
 */
class MoreFragment : Fragment() {

    private var _binding: FragmentMoreBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    interface NavigationHost {
        fun navigateTo(destination: Destination)
    }

    enum class Destination {
        HVAC, ENERGY, SESSIONS, SETTINGS, CONNECT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the activity does not implement NavigationHost, host is null and every card tap does
        // nothing.
        val host = activity as? NavigationHost

        binding.cardHvac.setOnClickListener { host?.navigateTo(Destination.HVAC) }
        binding.cardEnergy.setOnClickListener { host?.navigateTo(Destination.ENERGY) }
        binding.cardSessions.setOnClickListener { host?.navigateTo(Destination.SESSIONS) }
        binding.cardSettings.setOnClickListener { host?.navigateTo(Destination.SETTINGS) }
        binding.cardConnect.setOnClickListener { host?.navigateTo(Destination.CONNECT) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view.
        _binding = null
    }
}
