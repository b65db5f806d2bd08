/*
 * Lets the player cycle through a list of candidate names and send a vote for the selected one.
 * The candidate button moves to the next name and rebuilds the widgets so its label changes;
 * confirm sends that name to the server and closes the screen.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.CastVotePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VoteScreen extends Screen {

   private final List<String> candidateNames;
   /**
    * Starts at the first name, so the list needs at least one entry; get(0) fails on an empty
    * list.
    */
   private int candidateIndex = 0;

   protected VoteScreen(List<String> candidateNames) {
      super(RexcruitsLang.t("ui.cast_vote"));
      this.candidateNames = candidateNames;
   }

   protected void m_7856_() {
      int cx = this.f_96543_ / 2;
      int cy = this.f_96544_ / 2;

      Button candidateButton = Button.m_253074_(Component.m_237113_("Candidate: " + candidateNames.get(candidateIndex)),
                      btn -> {
                         // The modulo wraps back to the first name. With three names the index
                         // goes 0, 1, 2, 0. The widgets are then cleared and rebuilt so the label
                         // shows the new name.
                         candidateIndex = (candidateIndex + 1) % candidateNames.size();
                         m_169413_();
                         m_7856_();
                      })
              .m_252987_(cx - 100, cy - 30, 200, 20)
              .m_253136_();
      m_142416_(candidateButton);

      m_142416_(Button.m_253074_(RexcruitsLang.t("ui.confirm_vote"), btn -> {
         // The vote is sent by name, not by index.
         RexcruitsNetwork.CHANNEL.sendToServer(new CastVotePacket(candidateNames.get(candidateIndex)));
         m_7379_();
      }).m_252987_(cx - 100, cy, 95, 20).m_253136_());

      m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), btn -> {
         m_7379_();
      }).m_252987_(cx + 5, cy, 95, 20).m_253136_());
   }

   public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      m_280273_(graphics);
      graphics.m_280137_(this.f_96547_, "Cast Your Vote", this.f_96543_ / 2, this.f_96544_ / 2 - 50, 0xFFFFD700);
      super.m_88315_(graphics, mouseX, mouseY, partialTick);
   }
}
