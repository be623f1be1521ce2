/*
 * Lombok generates both constructors, a builder and accessors for the drawable, id and text
 * resource fields.
 */
package id.calsatia.rn.identity.utils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Builder
@NoArgsConstructor
@Getter
@Setter
class ToolBarReplacement {
    Integer drawable;
    Integer id;
    Integer textId;
}
